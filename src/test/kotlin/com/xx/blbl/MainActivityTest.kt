package com.xx.blbl

import android.view.View
import com.xx.blbl.ui.MainActivity
import com.xx.blbl.ui.fragment.main.CategoryFragment
import com.xx.blbl.ui.fragment.main.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsWithLeftTabsAndATabClickSwitchesTheSection() {
        val activity = AppDriver.launch() as MainActivity
        assertEquals(View.GONE, AppDriver.view(activity, "left_tabs").findViewById<View>(R.id.tab_4).visibility)
        fun shown() = activity.supportFragmentManager.fragments.single { it.isVisible }
        assertTrue(shown() is HomeFragment)
        AppDriver.step(activity, "click:tab_2")
        assertTrue(shown() is CategoryFragment)
    }
}
