/*
 * Keeps the section fragments in section_container and switches between them with hide and show,
 * so each keeps its state; full screens stack over them in screen_container on the back stack. A
 * back-stack listener hides the whole main layout while any screen is stacked. User state moves
 * through EventBus strings: onCreate and "signIn" call loadUserInfo, which stores the user in
 * TempManager, loads the default folder and posts "updateUserInfo". This activity receives that
 * post itself and redraws the user entry.
 */
package com.xx.blbl.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.xx.blbl.R
import com.xx.blbl.model.user.UserDetailInfoModel
import com.xx.blbl.module.TempManager
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.NetworkManager
import com.xx.blbl.network.response.BaseResponse
import com.xx.blbl.network.response.FavoriteFoldersWrapper
import com.xx.blbl.ui.dialog.UserInfoDialog
import com.xx.blbl.ui.fragment.SettingsFragment
import com.xx.blbl.ui.fragment.SignInFragment
import com.xx.blbl.ui.fragment.VideoPlayerFragment
import com.xx.blbl.ui.fragment.main.CategoryFragment
import com.xx.blbl.ui.fragment.main.HomeFragment
import com.xx.blbl.ui.fragment.main.LiveFragment
import com.xx.blbl.ui.fragment.main.MeFragment
import com.xx.blbl.ui.fragment.main.SearchFragment
import com.xx.blbl.ui.view.LeftTabView
import com.xx.blbl.util.CommonUtil
import com.xx.blbl.util.GlideUtil
import com.xx.blbl.util.StatisticsUtil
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
    private val networkManager: NetworkManager by inject()

    private lateinit var mainLayout: View
    private lateinit var leftTabView: LeftTabView
    /**
     * Sections are cached by tab position and created on first selection; position 3 never gets an
     * entry.
     */
    private val sections = HashMap<Int, Fragment>()
    /**
     * The section now shown; it is hidden when another tab is chosen.
     */
    private var currentSection: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mainLayout = findViewById(R.id.main_layout)
        leftTabView = findViewById(R.id.left_tabs)
        leftTabView.onTabClick = this
        // The user button opens the info dialog when signed in and the sign-in page otherwise.
        findViewById<View>(R.id.button_user).setOnClickListener { if (tempManager.isLogin) UserInfoDialog(this).show() else showLogin() }
        findViewById<View>(R.id.button_settings).setOnClickListener { startActivity(PageActivity.intent(this, SettingsFragment::class.java)) }
        findViewById<View>(R.id.button_search).setOnClickListener { startFragment(SearchFragment.newInstance(""), "search") }
        supportFragmentManager.addOnBackStackChangedListener {
            // The main screen takes no keys while a screen covers it.
            mainLayout.visibility =
                if (supportFragmentManager.backStackEntryCount > 0) View.INVISIBLE else View.VISIBLE
        }
        tempManager.screenWidth = CommonUtil.getScreenWidth(this)
        tempManager.screenHeight = CommonUtil.getScreenHeight(this)
        StatisticsUtil.recordResolution(tempManager.screenWidth, tempManager.screenHeight)
        // Registration comes before loadUserInfo, so the "updateUserInfo" that its callback posts
        // reaches onMessageEvent.
        EventBus.getDefault().register(this)
        onTabSelected(0)
        // The session is kept across starts; the user comes back from the server.
        loadUserInfo()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Tab positions follow widget_left_tabs; the fourth tab is hidden and shows nothing.
     */
    override fun onTabSelected(position: Int) {
        // On a cache miss the section is created and cached. Position 3 yields null and returns,
        // leaving the current section on screen; position 4 builds MeFragment once and reuses it
        // afterwards.
        val fragment = sections[position] ?: createSection(position)?.also { sections[position] = it } ?: return
        // Reselecting the visible tab does nothing.
        if (fragment === currentSection) return
        val transaction = supportFragmentManager.beginTransaction()
        currentSection?.let { transaction.hide(it) }
        // Only the first selection adds the fragment; later ones show the same instance, so its
        // views and scroll state survive.
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.section_container, fragment)
        transaction.commit()
        // commit runs the transaction later, but currentSection is updated at once, so a quick
        // second tap compares against the new section.
        currentSection = fragment
    }

    private fun createSection(position: Int): Fragment? = when (position) {
        0 -> HomeFragment.newInstance()
        1 -> CategoryFragment.newInstance()
        2 -> LiveFragment.newInstance()
        4 -> MeFragment.newInstance()
        else -> null
    }

    /**
     * Opens a screen over the main one; Back closes it.
     */
    fun startFragment(fragment: Fragment, tag: String) {
        // The tag names both the fragment and its back-stack entry.
        val transaction = supportFragmentManager.beginTransaction().add(R.id.screen_container, fragment, tag)
        // The screen or section it covers is hidden (and shown again by Back, which returns the
        // focus to the card that opened it), so it takes no keys meanwhile. It is hidden after the
        // add, so that Back shows it while the closing screen still holds the focus: the focus is
        // not handed to its first card meanwhile.
        (supportFragmentManager.findFragmentById(R.id.screen_container) ?: currentSection)?.let { transaction.hide(it) }
        transaction
            .addToBackStack(tag)
            .commit()
    }

    /**
     * The player takes Back first: it may close a panel, restart, or ask for a second press.
     */
    override fun onBackPressed() {
        // Only the topmost screen is asked; if the player returns true, it has used the press and
        // nothing is popped.
        val top = supportFragmentManager.findFragmentById(R.id.screen_container)
        if (top is VideoPlayerFragment && top.onBackPress()) return
        super.onBackPressed()
    }

    fun showLogin() {
        startActivity(PageActivity.intent(this, SignInFragment::class.java))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: String) {
        when (event) {
            "signIn" -> loadUserInfo()
            "signOut", "updateUserInfo" -> showUserEntry()
        }
    }

    private fun loadUserInfo() {
        networkManager.getUserInfo(object : NetResultCallback<BaseResponse> {
            override fun onResponse(response: BaseResponse?) {
                (response?.data as UserDetailInfoModel?)?.takeIf { response?.code == 0 }?.let {
                    tempManager.setUserInfo(it)
                    StatisticsUtil.setUserId(it.mid.toString())
                    loadDefaultFolder(it.mid)
                }
                // The user entry and the me pages follow the user now known.
                EventBus.getDefault().post("updateUserInfo")
            }

            // A failed request leaves the user entry as it was.
            override fun onFailure(throwable: Throwable?) {}
        })
    }

    /**
     * The account's default favourite folder (the first the site lists): a plain favourite click adds to it.
     */
    private fun loadDefaultFolder(mid: Long) {
        networkManager.getFavoriteFolders(mid, object : NetResultCallback<BaseResponse> {
            override fun onResponse(response: BaseResponse?) {
                (response?.data as? FavoriteFoldersWrapper)?.list?.firstOrNull()?.let { tempManager.setFolderId(it.id) }
            }

            override fun onFailure(throwable: Throwable?) {}
        })
    }

    /**
     * The user entry shows the signed-in user, or the sign-in text.
     */
    private fun showUserEntry() {
        val avatar = findViewById<ImageView>(R.id.image_user_avatar)
        if (tempManager.isLogin) {
            findViewById<TextView>(R.id.text_user_name).text = tempManager.nickname
            GlideUtil.showAvatarImage(tempManager.avatar, avatar)
        } else {
            findViewById<TextView>(R.id.text_user_name).setText(R.string.sign_in)
            GlideUtil.showDefaultAvatarImage(avatar)
        }
    }
}
