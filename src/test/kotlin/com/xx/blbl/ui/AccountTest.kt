package com.xx.blbl.ui

import android.widget.TextView
import com.xx.blbl.AppDriver
import com.xx.blbl.R
import com.xx.blbl.TestAccount
import com.xx.blbl.module.TempManager
import com.xx.blbl.ui.fragment.SignInFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val tempManager get() = TestAccount.tempManager

    private fun openSignIn(activity: MainActivity): SignInFragment {
        TestAccount.signOut()
        val page = AppDriver.step(activity, "click:button_user") as PageActivity
        val fragment = page.supportFragmentManager.fragments.single() as SignInFragment
        assertTrue(AppDriver.waitFor { fragment.qrcodeKey.isNotEmpty() })
        return fragment
    }

    @Test
    fun signInByScanningTheQrThenSignOutFromTheUserDialog() {
        val activity = AppDriver.launch() as MainActivity
        val fragment = openSignIn(activity)
        val key = fragment.qrcodeKey
        URL("${AppDriver.server.base}/qr/scan?key=$key").readText()
        assertTrue(AppDriver.waitFor(10_000) { tempManager.isLogin && fragment.requireActivity().isFinishing })
        assertEquals("TV Viewer", AppDriver.view(activity, "text_user_name").let { it as TextView }.text)
        // Polling stopped: a poll of the used key would have made a new QR code.
        AppDriver.settle(3_000)
        assertEquals(key, fragment.qrcodeKey)

        AppDriver.step(activity, "click:button_user")
        val dialog = ShadowDialog.getLatestDialog()
        val following = dialog.findViewById<TextView>(R.id.text_dialog_user_info_following)
        assertTrue(AppDriver.waitFor { following.text == "关注 2" })
        dialog.findViewById<TextView>(R.id.button_dialog_user_info_sign_out).performClick()
        assertTrue(AppDriver.waitFor { !tempManager.isLogin && !dialog.isShowing })
        assertEquals("登录", (AppDriver.view(activity, "text_user_name") as TextView).text)
        // What a restart reads back: no user, and no coins left over from the account.
        assertEquals(0f, TempManager().coinBalance)
        assertEquals(0L, TempManager().userMid)
    }

    @Test
    fun anExpiredQrMakesANewOne() {
        val activity = AppDriver.launch() as MainActivity
        val fragment = openSignIn(activity)
        val key = fragment.qrcodeKey
        AppDriver.server.account.expire(key)
        assertTrue(AppDriver.waitFor(10_000) { fragment.qrcodeKey != key })
        AppDriver.step(activity, "BACK")
    }
}
