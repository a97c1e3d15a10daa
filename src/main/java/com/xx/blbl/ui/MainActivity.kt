package com.xx.blbl.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.xx.blbl.R
import com.xx.blbl.module.TempManager
import com.xx.blbl.ui.fragment.main.CategoryFragment
import com.xx.blbl.ui.fragment.main.HomeFragment
import com.xx.blbl.ui.fragment.main.MeFragment
import com.xx.blbl.ui.view.LeftTabView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

/**
 * The main screen: the left column (user entry, search, the section tabs, settings) beside the
 * section that the selected tab shows. Screens opened with startFragment cover it on a back stack.
 */
class MainActivity : AppCompatActivity(), LeftTabView.OnTabClickListener {

    private val tempManager: TempManager by inject()

    private lateinit var mainLayout: View
    private lateinit var leftTabView: LeftTabView
    private val sections = HashMap<Int, Fragment>()
    private var currentSection: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mainLayout = findViewById(R.id.main_layout)
        leftTabView = findViewById(R.id.left_tabs)
        leftTabView.onTabClick = this
        supportFragmentManager.addOnBackStackChangedListener {
            // The main screen takes no keys while a screen covers it.
            mainLayout.visibility =
                if (supportFragmentManager.backStackEntryCount > 0) View.INVISIBLE else View.VISIBLE
        }
        EventBus.getDefault().register(this)
        onTabSelected(0)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Tab positions follow widget_left_tabs; the fourth tab is hidden and shows nothing.
     */
    override fun onTabSelected(position: Int) {
        val fragment = sections[position] ?: createSection(position)?.also { sections[position] = it } ?: return
        if (fragment === currentSection) return
        val transaction = supportFragmentManager.beginTransaction()
        currentSection?.let { transaction.hide(it) }
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.section_container, fragment)
        transaction.commit()
        currentSection = fragment
    }

    private fun createSection(position: Int): Fragment? = when (position) {
        0 -> HomeFragment.newInstance()
        1 -> CategoryFragment.newInstance()
        4 -> MeFragment.newInstance()
        else -> null
    }

    /**
     * Opens a screen over the main one; Back closes it.
     */
    fun startFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .add(R.id.screen_container, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {
        when (event) {
            "signIn", "signOut", "updateUserInfo" -> {}
        }
    }
}
