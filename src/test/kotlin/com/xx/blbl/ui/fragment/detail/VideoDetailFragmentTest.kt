/*
 * Opens a video's detail page through HandleClick.clickDetail with the showVideoDetail flag on. It
 * waits until the page's list has rows, then checks rows by position: 0 is the head with like
 * button and tags, 1 the parts strip, 2 the season strip with its order button, 3 the related
 * strip. `row` scrolls before lookup because RecyclerView only lays out rows near the visible
 * ones. `tearDown` clears the shared detail flag and signs out, so other tests open the player.
 */
package com.xx.blbl.ui.fragment.detail

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.xx.blbl.AppDriver
import com.xx.blbl.R
import com.xx.blbl.TestAccount
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.model.video.channel.ChannelVideoModel
import com.xx.blbl.stubserver.long
import com.xx.blbl.ui.MainActivity
import com.xx.blbl.ui.adapter.videoDetail.VideoDetailUgcSeasonAdapter
import com.xx.blbl.util.HandleClick
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoDetailFragmentTest {

    @After
    fun tearDown() {
        TestAccount.tempManager.showVideoDetail = false
        TestAccount.signOut()
    }

    /** Opens the detail page of a video as a list click does with the detail setting on. */
    private fun open(aid: Long, signedIn: Boolean): Pair<MainActivity, VideoDetailFragment> {
        val activity = AppDriver.launch() as MainActivity
        if (signedIn) TestAccount.signIn()
        TestAccount.tempManager.showVideoDetail = true
        val model = Gson().fromJson(AppDriver.server.archive(AppDriver.server.video(aid, null)!!), VideoModel::class.java)
        HandleClick.clickDetail(activity, model, true)
        lateinit var page: VideoDetailFragment
        assertTrue(AppDriver.waitFor {
            // Takes the last detail fragment, since a second can be stacked on top. The elvis
            // binds tighter than the comparison, so this reads as (itemCount ?: 0) > 0.
            activity.supportFragmentManager.fragments.filterIsInstance<VideoDetailFragment>().lastOrNull()
                ?.also { page = it }?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount ?: 0 > 0
        })
        // The head title must match the server's title, so the page was built from this video.
        assertEquals(model.title, (AppDriver.view(activity, "text_view_title") as TextView).text)
        return activity to page
    }

    private fun row(page: VideoDetailFragment, position: Int): View {
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.scrollToPosition(position)
        // Gives layout time to bind the scrolled-to row before it is looked up; without it,
        // findViewByPosition can return null.
        AppDriver.settle(100)
        return list.layoutManager!!.findViewByPosition(position)!!
    }

    private fun strip(row: View) = row.findViewById<RecyclerView>(R.id.recycler_view)

    private fun tinted(view: ImageView, color: Int) =
        view.colorFilter == PorterDuffColorFilter(ContextCompat.getColor(view.context, color), PorterDuff.Mode.SRC_ATOP)

    @Test
    fun detailPageShowsHeadPartsSeasonAndRelatedAndALikeChangesState() {
        val (activity, page) = open(170021, signedIn = true)
        val parts = strip(row(page, 1))
        assertEquals(2, parts.adapter!!.itemCount)
        val season = row(page, 2)
        val episodes = (strip(season).adapter as VideoDetailUgcSeasonAdapter).dataSource
        // The season is listed newest first. The order button reverses this same dataSource list
        // in place, and the label changes with it.
        assertEquals(listOf(170041L, 170031L, 170021L, 170011L, 170001L), episodes.map { it.aid })
        season.findViewById<View>(R.id.button_order).performClick()
        assertEquals(listOf(170001L, 170011L, 170021L, 170031L, 170041L), episodes.map { it.aid })
        assertEquals("正序", season.findViewById<TextView>(R.id.text_order).text)
        // Related videos are those in region tid 1 minus one, the open video itself.
        val sameRegion = AppDriver.server.list("videos").count { it.long("tid") == 1L } - 1
        assertEquals(sameRegion, strip(row(page, 3)).adapter!!.itemCount)

        val like = row(page, 0).findViewById<ImageView>(R.id.button_like)
        // The like icon goes neutral, then pink after a like, then neutral again after a second
        // like.
        assertTrue(AppDriver.waitFor { tinted(like, R.color.glass_text_primary) })
        like.performClick()
        assertTrue(AppDriver.waitFor { tinted(like, R.color.glass_pink) })
        like.performClick()
        assertTrue(AppDriver.waitFor { tinted(like, R.color.glass_text_primary) })

        // A part plays from that part.
        strip(row(page, 1)).getChildAt(1).findViewById<View>(R.id.view_click).performClick()
        AppDriver.settle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("videoPlayer") != null)
    }

    @Test
    fun loggedOutTheHeadsButtonsAskToSignIn() {
        val (_, page) = open(170031, signedIn = false)
        val like = row(page, 0).findViewById<ImageView>(R.id.button_like)
        like.performClick()
        // Signed out, a like only shows a toast and the icon never turns pink.
        assertTrue(AppDriver.waitFor { ShadowToast.getTextOfLatestToast() == "not signed in" })
        assertFalse(tinted(like, R.color.glass_pink))
    }

    @Test
    fun aTagOpensThePageOfItsVideos() {
        val (activity, page) = open(170001, signedIn = false)
        val tag = row(page, 0).findViewById<ViewGroup>(R.id.flex_box_layout_tag).getChildAt(0) as TextView
        assertEquals("animation", tag.text)
        tag.performClick()
        lateinit var channel: NewChannelDetailFragment
        assertTrue(AppDriver.waitFor {
            activity.supportFragmentManager.fragments.filterIsInstance<NewChannelDetailFragment>().firstOrNull()
                ?.also { channel = it }?.adapter?.getDataSize() ?: 0 > 0
        })
        // Expected channel content: videos whose JSON holds tag_id 10001, sorted by view count
        // from high to low, compared by title.
        val expected = AppDriver.server.list("videos").filter { it.toString().contains("\"tag_id\":10001") }
            .sortedByDescending { it.getAsJsonObject("stat").long("view") }.map { it.get("title").asString }
        assertEquals(expected, channel.adapter!!.dataSource.map { (it as ChannelVideoModel).name })
        // A video of the page opens its own detail page.
        channel.recyclerView!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.click_view).performClick()
        AppDriver.settle()
        // A video on the channel page opens a second detail page on top of the first.
        assertEquals(2, activity.supportFragmentManager.fragments.count { it is VideoDetailFragment })
    }
}
