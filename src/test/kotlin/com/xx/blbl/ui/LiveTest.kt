/*
 * Drives the live tab of the main activity against the test server. It checks that the recommend
 * page has its lanes, that an area pages its room grid, and that a room plays with its chat shown
 * as danmaku. It also checks that the opened room gets the focus back once its player closes. Each
 * test starts with live(), which launches the activity, opens the third tab and waits for the
 * pager's four pages; page() then takes a child page by its type. live() also sets activity, which
 * the later steps use, so it must run first.
 */
package com.xx.blbl.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.xx.blbl.AppDriver
import com.xx.blbl.R
import com.xx.blbl.ui.fragment.VideoPlayerFragment
import com.xx.blbl.ui.fragment.main.LiveFragment
import com.xx.blbl.ui.fragment.main.live.LiveCategoryDetailFragment
import com.xx.blbl.ui.fragment.main.live.LiveCategoryFragment
import com.xx.blbl.ui.fragment.main.live.LiveRecommendFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveTest {
    /**
     * Set only by live(); being lateinit, reading it before that call throws.
     */
    private lateinit var activity: MainActivity

    private fun live(): LiveFragment {
        activity = AppDriver.launch() as MainActivity
        AppDriver.step(activity, "click:tab_3")
        // single() fails the test if the tab made no LiveFragment or more than one.
        val live = activity.supportFragmentManager.fragments.filterIsInstance<LiveFragment>().single()
        // The pager's adapter fills in later, so this waits until it reports all four pages.
        assertTrue(AppDriver.waitFor { live.adapter?.count == 4 })
        return live
    }

    /**
     * Returns the first fragment of type T that the child manager holds, so the pager must already
     * have made that page.
     */
    private inline fun <reified T : Fragment> LiveFragment.page(): T =
        childFragmentManager.fragments.filterIsInstance<T>().first()

    @Test
    fun recommendShowsTheRecommendLaneAndOneLanePerArea() {
        val page = live().page<LiveRecommendFragment>()
        // Four rows: the recommend lane and one lane per area the server reports.
        assertTrue(AppDriver.waitFor { page.adapter.itemCount == 4 })
        // The recommend lane holds the server's 8 rooms.
        assertEquals(8, page.adapter.liveListWrapper!!.recommend_room_list!!.size)
        // A lane's room, opened and closed (Back twice), has the focus again.
        val lane = (AppDriver.view(activity, "recyclerView") as RecyclerView).getChildAt(0).findViewById<RecyclerView>(R.id.recyclerView)
        // getChildAt counts only laid-out cells, so this needs at least three rooms on screen in
        // the first lane.
        val room = lane.getChildAt(2).findViewById<View>(R.id.view)
        room.requestFocus()
        AppDriver.step(activity, "DPAD_CENTER")
        assertTrue(activity.supportFragmentManager.findFragmentByTag("videoPlayer") != null)
        repeat(2) { AppDriver.step(activity, "BACK") }
        // Compares view instances, so the very same cell must hold the focus, not a rebound copy.
        assertEquals(room, AppDriver.focused(activity))
    }

    @Test
    fun anAreaListsItsRoomsPageByPageAndARoomPlaysWithItsChatAsDanmaku() {
        val live = live()
        (AppDriver.view(activity, "viewPager") as ViewPager).currentItem = 1
        AppDriver.settle()
        val areas = live.page<LiveCategoryFragment>()
        // The areas list is filled by a reply, hence the wait for its two rows.
        assertTrue(AppDriver.waitFor { areas.recyclerView!!.childCount == 2 })
        // The first area opens LiveCategoryDetailFragment as a top-level screen tagged
        // "liveCategoryDetail".
        areas.recyclerView!!.getChildAt(0).findViewById<View>(R.id.view).performClick()
        AppDriver.settle()
        val rooms = activity.supportFragmentManager.findFragmentByTag("liveCategoryDetail") as LiveCategoryDetailFragment
        // The grid asks for the next page near its end: 20, then 3, then an empty page ends the paging.
        assertTrue(AppDriver.waitFor { rooms.adapter?.getDataSize() == 23 && !rooms.loading })
        // Position 22 is the last of the 23 rooms, so the grid asks for one more page, which comes
        // back empty and clears hasMore.
        rooms.recyclerView!!.scrollToPosition(22)
        assertTrue(AppDriver.waitFor { !rooms.hasMore && !rooms.loading })
        // The empty page adds nothing: 20 + 3 + 0 = 23.
        assertEquals(23, rooms.adapter?.getDataSize())

        rooms.recyclerView!!.scrollToPosition(0)
        AppDriver.settle()
        // findViewHolderForAdapterPosition gives null for positions that are not laid out, hence
        // the scroll to 0 and settle first.
        rooms.recyclerView!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.view).performClick()
        AppDriver.settle()
        val player = activity.supportFragmentManager.findFragmentByTag("videoPlayer") as VideoPlayerFragment
        // Starting playback takes longer than the default wait, so this allows 20 seconds.
        assertTrue(AppDriver.waitFor(20_000) { player.player?.isPlaying == true })
        // The chat message must appear as text somewhere under danmaku_view.
        assertTrue(AppDriver.waitFor(20_000) { texts(AppDriver.view(activity, "danmaku_view")).contains("hello from room 9001") })

        // Closing a room's player (Back twice: it asks for a second press) focuses the room again.
        repeat(2) { AppDriver.step(activity, "BACK") }
        // Position 5 must be laid out once the grid shows again.
        val room = rooms.recyclerView!!.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<View>(R.id.view)
        room.requestFocus()
        AppDriver.step(activity, "DPAD_CENTER")
        repeat(2) { AppDriver.step(activity, "BACK") }
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("videoPlayer"))
        assertEquals(room, AppDriver.focused(activity))
    }

    /**
     * Depth-first walk: a group yields its children's texts in child order, a TextView its text,
     * and any other view nothing.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())
}
