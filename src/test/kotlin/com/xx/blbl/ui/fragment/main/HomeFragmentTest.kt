/*
 * Tests the home screen: the recommend grid's paging and the anime lane page, plus returning focus
 * after back. The recommend grid should follow the server's video order and add a load-more row
 * while more pages exist. Pressing down repeatedly must load every remaining page, until hasMore
 * is false. The lane page shows three lanes, where the third is a timeline lane. Opening a card
 * and coming back must leave that same card focused.
 */
package com.xx.blbl.ui.fragment.main

import android.view.KeyEvent
import android.view.View
import com.xx.blbl.AppDriver
import com.xx.blbl.R
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.stubserver.str
import com.xx.blbl.ui.MainActivity
import com.xx.blbl.ui.fragment.main.home.LaneFragment
import com.xx.blbl.ui.fragment.main.home.RecommendFragment
import com.xx.blbl.ui.viewHolder.LaneViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private fun home(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

    @Test
    fun recommendGridLoadsPagesWhileScrollingUntilTheEndAndAVideoOpensThePlayer() {
        val activity = AppDriver.launch() as MainActivity
        val page = home(activity).childFragmentManager.fragments.filterIsInstance<RecommendFragment>().single()
        val adapter = page.adapter!!
        val titles = AppDriver.server.list("videos").map { it.str("title") }
        // The first page has at least 20 videos, in server order, and one more item for the
        // load-more row.
        assertTrue(AppDriver.waitFor { adapter.getDataSize() >= 20 })
        val shown = adapter.getDataSize()
        assertEquals(titles.take(shown), adapter.dataSource.map { (it as VideoModel).title })
        assertEquals("the load-more row follows the data", shown + 1, adapter.itemCount)

        AppDriver.step(activity, "DPAD_RIGHT")
        // Twelve downs bring the focus to the bottom, which triggers pages until every server
        // video is loaded.
        repeat(12) { AppDriver.press(activity, KeyEvent.KEYCODE_DPAD_DOWN) }
        assertTrue(AppDriver.waitFor { adapter.getDataSize() == titles.size })
        assertEquals(titles, adapter.dataSource.map { (it as VideoModel).title })
        assertEquals("no load-more row after the last page", titles.size, adapter.itemCount)
        assertFalse(page.hasMore)

        // The card focused when the player opens is kept, so the test can check that back returns
        // focus to it.
        val card = AppDriver.focused(activity)
        AppDriver.step(activity, "DPAD_CENTER")
        assertTrue(activity.supportFragmentManager.findFragmentByTag("videoPlayer") != null)
        // Back twice (the player asks for a second press) leaves the card that opened it focused.
        repeat(2) { AppDriver.step(activity, "BACK") }
        assertTrue(activity.supportFragmentManager.findFragmentByTag("videoPlayer") == null)
        assertEquals(card, AppDriver.focused(activity))
    }

    @Test
    fun animeLanesShowTheServersSeasonsAndACardOpensTheSeries() {
        val activity = AppDriver.launch() as MainActivity
        home(activity).tabLayout!!.getTabAt(2)!!.view.performClick()
        AppDriver.settle()
        val page = home(activity).childFragmentManager.fragments.filterIsInstance<LaneFragment>().single { it.isResumed }
        // Three lanes. Position 2 has view type 1, the timeline lane, and the first lane shows its
        // title and a visible more button.
        assertTrue(AppDriver.waitFor { page.adapter!!.getDataSize() == 3 })
        assertEquals("the timeline lane", 1, page.adapter!!.getItemViewType(2))
        val lane = page.recyclerView!!.findViewHolderForAdapterPosition(0) as LaneViewHolder
        assertEquals("热门番剧", lane.textTitle.text.toString())
        assertEquals(View.VISIBLE, lane.buttonMore.visibility)
        AppDriver.waitFor { lane.recyclerView.childCount == 3 }
        // The second card of the first lane is focused and opened with center, which must add the
        // seriesDetail fragment.
        val card = lane.recyclerView.getChildAt(1).findViewById<View>(R.id.clickView)
        card.requestFocus()
        AppDriver.step(activity, "DPAD_CENTER")
        assertTrue(activity.supportFragmentManager.findFragmentByTag("seriesDetail") != null)
        // Back leaves the card that opened the series focused.
        AppDriver.step(activity, "BACK")
        assertEquals(card, AppDriver.focused(activity))
    }
}
