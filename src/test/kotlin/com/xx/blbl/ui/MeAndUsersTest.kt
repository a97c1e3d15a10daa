/*
 * Checks the me section and user screens for the signed-in test account. It covers history
 * resuming at its saved progress, favorite folders and their videos, followed series and the
 * watch-later list. It also covers pages made before sign-in loading once a user signs in, and a
 * follower's space, where focus returns from its player. signIn launches the activity and signs in
 * before every test, and signOut runs after each; the second test signs out itself and signs in
 * again midway. Lists are read through texts(), which waits for enough laid-out rows, and pager
 * pages through page(), which asks the pager's adapter for the fragment at a position.
 */
package com.xx.blbl.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.xx.blbl.AppDriver
import com.xx.blbl.R
import com.xx.blbl.TestAccount
import com.xx.blbl.model.favorite.FavoriteFolderModel
import com.xx.blbl.ui.fragment.main.me.FavoriteFragment
import com.xx.blbl.ui.viewHolder.FavoriteFolderViewHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MeAndUsersTest {
    private lateinit var activity: MainActivity

    @Before
    fun signIn() {
        activity = AppDriver.launch() as MainActivity
        TestAccount.signIn()
    }

    @After
    fun signOut() = TestAccount.signOut()

    /** The texts a screen's list shows, once it shows [count] rows. */
    private fun texts(root: View, id: Int, count: Int): List<String> {
        val list = root.findViewById<RecyclerView>(R.id.recyclerView)
        fun all() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
        assertTrue(AppDriver.waitFor { all().size >= count })
        return all()
    }

    /**
     * Fails if no fragment with that tag is attached; requireView throws if the fragment has no
     * view yet.
     */
    private fun screen(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)!!.requireView()

    /** The view of a page of the me section's pager, by default the shown one. */
    private fun page(pager: ViewPager, position: Int = pager.currentItem) =
        (pager.adapter!!.instantiateItem(pager, position) as androidx.fragment.app.Fragment).requireView()

    @Test
    fun historyResumesAFolderShowsItsVideosFollowedAnimeAndWatchLaterList() {
        // tab_5 opens the me section, whose pager starts on history.
        AppDriver.step(activity, "click:tab_5")
        val pager = AppDriver.view(activity, "viewPager") as ViewPager
        // Reads currentItem on each call, so after the pager moves it returns the new page.
        fun page() = page(pager)

        // The seeded entries come last: a video another test played is newer.
        val history = texts(page(), R.id.textView, 2)
        // Only the last two rows are checked, since newer entries sit above the seeded ones.
        assertEquals(listOf("Advanced science explainer #1", "Rainy day daily vlog #1"), history.takeLast(2))
        // history.size - 2 is the index of "Advanced science explainer #1" among the laid-out
        // rows.
        page().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(history.size - 2).findViewById<View>(R.id.clickView).performClick()
        AppDriver.settle()
        val player = activity.supportFragmentManager.findFragmentByTag("videoPlayer")!!
        // The saved progress is passed as milliseconds: 95 seconds gives 95_000.
        assertEquals(95_000L, player.requireArguments().getLong("progress"))
        // Back at once plays the resumed video from the start; then the player asks for a second press.
        repeat(3) { AppDriver.step(activity, "BACK") }
        // After the three presses the player is gone.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("videoPlayer"))

        pager.currentItem = 1
        AppDriver.settle()
        // Page 1 of the pager is the favorites page.
        assertTrue(pager.adapter!!.instantiateItem(pager, 1) is FavoriteFragment)
        assertEquals(listOf("Default folder", "Recipes"), texts(page(), R.id.textView, 2))
        // A folder row bound again before its cover's folder answered shows the new folder's cover.
        val folders = page().findViewById<RecyclerView>(R.id.recyclerView)
        // A holder made apart from the list lets the test bind it twice in a row; view type 0 is
        // taken to be a folder row.
        val row = folders.adapter!!.createViewHolder(folders, 0) as FavoriteFolderViewHolder
        folders.adapter!!.bindViewHolder(row, 0)
        // The pause lets the first bind's cover request get under way before the row is rebound.
        Thread.sleep(1000)
        row.bind(FavoriteFolderModel().apply { id = 5002; title = "Recipes"; media_count = 1; imageUrl = "${AppDriver.server.base}/static/recipes.png" })
        AppDriver.settle()
        // The view tag under Glide's custom view target id must name the second folder's cover
        // path, not the first's.
        assertTrue(row.imageView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString().contains("/static/recipes.png"))
        folders.getChildAt(0).findViewById<View>(R.id.clickView).performClick()
        AppDriver.settle()
        // Opening the first folder shows its two videos on the "favoriteDetail" screen.
        assertEquals(listOf("Beginner's game walkthrough #1", "Evening animation study #1"), texts(screen("favoriteDetail"), R.id.name, 2))
        AppDriver.step(activity, "BACK")

        pager.currentItem = 2
        AppDriver.settle()
        // Page 2 lists the followed series.
        assertEquals(listOf("星海旅人 第二季"), texts(page(), R.id.textView, 1))

        pager.currentItem = 4
        AppDriver.settle()
        // Page 4, the watch-later list, names its rows with item_text.
        assertEquals(listOf("Morning cat diary #1", "Weekend phone review #1"), texts(page(), R.id.item_text, 2))
    }

    @Test
    fun signingInWithTheMeSectionOpenLoadsTheUsersFoldersAndFollowedSeries() {
        // Undoes the sign-in from @Before, so the pages are made with no user.
        TestAccount.signOut()
        AppDriver.step(activity, "click:tab_5")
        val pager = AppDriver.view(activity, "viewPager") as ViewPager
        // The folders (1) and the followed series (2) pages are made, for no user yet.
        pager.currentItem = 2
        AppDriver.settle()
        // Signing in while those pages exist must make them load for the user without being
        // reopened.
        TestAccount.signIn()
        assertEquals(listOf("星海旅人 第二季"), texts(page(pager), R.id.textView, 1))
        // Page 1 is read through the adapter even though page 2 is shown.
        assertEquals(listOf("Default folder", "Recipes"), texts(page(pager, 1), R.id.textView, 2))
    }

    @Test
    fun myFollowersAndAUsersSpaceShow() {
        // The user button shows a dialog; Robolectric's ShadowDialog hands back the latest one.
        AppDriver.step(activity, "click:button_user")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.text_dialog_user_info_follower).performClick()
        AppDriver.settle()
        val followers = screen("followingFollowerUser")
        // The account has one follower.
        assertEquals(listOf("Mountain Lens"), texts(followers, R.id.textName, 1))
        followers.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.itemViewClick).performClick()
        AppDriver.settle()

        val space = screen("userSpace")
        // The space fills in from a reply, so this waits for the user's sign line.
        assertTrue(AppDriver.waitFor { space.findViewById<TextView>(R.id.textSub)?.text == "Landscapes and long walks" })
        // Each follows the other.
        assertEquals("已互粉", space.findViewById<TextView>(R.id.button_follow).text)
        // The first video the space lists.
        assertEquals("Evening animation study #1", texts(space, R.id.item_text, 1).first())
        // The space takes the focus; a video opened from it has it again once its player closes.
        assertEquals(R.id.button_follow, AppDriver.focused(activity)?.id)
        // From the follow button, down moves onto the first video, which is kept for the focus
        // check.
        AppDriver.step(activity, "DPAD_DOWN")
        val video = AppDriver.focused(activity)!!
        AppDriver.step(activity, "DPAD_CENTER")
        assertTrue(activity.supportFragmentManager.findFragmentByTag("videoPlayer") != null)
        repeat(2) { AppDriver.step(activity, "BACK") }
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("videoPlayer"))
        assertEquals(video, AppDriver.focused(activity))
    }
}
