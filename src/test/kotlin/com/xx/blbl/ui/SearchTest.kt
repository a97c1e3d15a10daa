/*
 * Drives the search screen and its on-screen keyboard in a 960x540 dp landscape setup. It covers
 * results per type tab, ordering by plays, remote navigation into a video and back, the empty
 * keyword, recent searches and the no-hits view. It also covers a reply for a superseded keyword
 * and a failed page being asked again. open() launches the activity and opens search; search()
 * clears the keyword, clicks one key per character, then the search key, so every keyword is typed
 * from empty. Result pages are view holders inside a ViewPager2, and holder() moves to a page and
 * takes its holder from the pager's inner RecyclerView.
 */
package com.xx.blbl.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.xx.blbl.AppController
import com.xx.blbl.AppDriver
import com.xx.blbl.Notices
import com.xx.blbl.R
import com.xx.blbl.model.search.SearchItemModel
import com.xx.blbl.model.search.SearchType
import com.xx.blbl.stubserver.str
import com.xx.blbl.util.PreferenceUtil
import com.xx.blbl.ui.viewHolder.search.SearchResultPageViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class SearchTest {

    private fun open(): MainActivity = (AppDriver.launch() as MainActivity).also { AppDriver.step(it, "click:button_search") }

    /** Clicks the on-screen key of a character. */
    private fun type(activity: MainActivity, c: Char) =
        ArrayList<View>().also { AppDriver.view(activity, "keyboard").findViewsWithText(it, c.toString(), View.FIND_VIEWS_WITH_TEXT) }[0].performClick()

    /** Types with the on-screen keys, then searches. */
    private fun search(activity: MainActivity, text: String) {
        // Clearing first means earlier keys never carry into this keyword.
        AppDriver.step(activity, "click:key_clear")
        text.forEach { type(activity, it) }
        AppDriver.step(activity, "click:key_search")
    }

    /**
     * The type tabs' titles, in tab order.
     */
    private fun tabs(activity: MainActivity) = (AppDriver.view(activity, "tabLayout") as TabLayout).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    private fun holder(activity: MainActivity, position: Int): SearchResultPageViewHolder {
        val pager = AppDriver.view(activity, "viewPager") as ViewPager2
        // With smoothScroll false the pager jumps straight to the page, so one settle lays it out.
        pager.setCurrentItem(position, false)
        AppDriver.settle()
        // A ViewPager2's first child is its inner RecyclerView; the cast fails if that position is
        // not laid out.
        return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position) as SearchResultPageViewHolder
    }

    private fun page(activity: MainActivity, position: Int): RecyclerView = holder(activity, position).recyclerView

    @Test
    fun typeAKeywordSeeEachTypeAndOpenAVideo() {
        val data = AppDriver.server.data
        // Two seasons titled with "ie" and a live room of user 1001, added so the season and live
        // tabs have hits.
        val added = mapOf("seasons" to """[{"season_id":9901,"season_type":1,"title":"Quiet club"},{"season_id":9902,"season_type":2,"title":"Quiet film"}]""",
            "live_rooms" to """[{"roomid":9903,"title":"Calm live","uid":1001,"online":5}]""")
        // A missing key gets a new array; an existing one has the records appended at its end.
        added.forEach { (k, v) -> if (!data.has(k)) data.add(k, JsonParser.parseString(v)) else data.getAsJsonArray(k).addAll(JsonParser.parseString(v).asJsonArray) }
        try {
            val activity = open()
            search(activity, "ie")
            // All five type tabs show, in this order, when every type has hits.
            assertEquals(listOf("视频", "番剧", "影视", "直播间", "用户"), tabs(activity))
            (0..4).forEach { i ->
                val hits = (page(activity, i).adapter as BaseAdapter).dataSource.map { it as SearchItemModel }
                // The live room is found by its streamer's name (TV Viewer), which it carries.
                assertTrue(hits.isNotEmpty() && hits.all { (it.title + it.uname).contains("ie", true) })
            }
            // Most played first; then the remote goes from the keyword over the tabs down to a video and opens it.
            val order = AppDriver.view(activity, "tabOrder") as TabLayout
            order.getTabAt(1)!!.select()
            val videos = page(activity, 0)
            // With the most-played order chosen, the video page's play counts must be
            // non-increasing.
            val plays = (videos.adapter as BaseAdapter).dataSource.map { (it as SearchItemModel).play }
            assertEquals(plays.sortedDescending(), plays)
            AppDriver.view(activity, "editKeyword").requestFocus()
            listOf("DPAD_RIGHT", "DPAD_DOWN", "DPAD_DOWN").forEach { AppDriver.step(activity, it) }
            val card = AppDriver.focused(activity)!!
            // The focused view must be a video card's click_view.
            assertEquals(R.id.click_view, card.id)
            AppDriver.step(activity, "DPAD_CENTER")
            assertTrue(activity.supportFragmentManager.findFragmentByTag("videoPlayer") != null)
            // Back twice (the player asks for a second press) leaves that video focused.
            repeat(2) { AppDriver.step(activity, "BACK") }
            assertEquals(card, AppDriver.focused(activity))
        } finally {
            // Removes as many trailing records as were added, so they must still be last; an array
            // made for a missing key stays behind, empty.
            added.forEach { (k, v) -> data.getAsJsonArray(k).let { a -> repeat(JsonParser.parseString(v).asJsonArray.size()) { a.remove(a.size() - 1) } } }
        }
    }

    @Test
    fun emptyKeywordSearchesNothingRecentKeepOrderWithoutRepeatsNoHitsShowEmpty() {
        val activity = AppDriver.launch() as MainActivity
        AppDriver.view(activity, "button_search").performClick()
        // Runs the pending transaction at once, so the search fragment's view exists before any
        // settle.
        activity.supportFragmentManager.executePendingTransactions()
        val root = activity.supportFragmentManager.findFragmentByTag("search")!!.requireView()
        // The hot words, the suggestions, the recent searches and the result pages tell their lists
        // of the rows that they bring.
        fun list(id: Int) = root.findViewById<RecyclerView>(id).adapter!!
        val told = mutableListOf(Notices(list(R.id.recyclerWords)), Notices(list(R.id.recyclerRecently)),
            Notices(root.findViewById<ViewPager2>(R.id.viewPager).adapter!!))
        AppDriver.settle()
        type(activity, 'c')
        // The words list is read again after typing, so if typing brought in another adapter, it
        // is watched too.
        told += Notices(list(R.id.recyclerWords))
        AppDriver.settle()
        AppDriver.step(activity, "click:key_clear")
        AppDriver.step(activity, "click:key_search")
        // Searching an empty keyword leaves the results hidden.
        assertFalse(root.findViewById<View>(R.id.layoutResult).isShown)
        search(activity, "cat")
        // "cat" has video hits but no users, so the users tab is absent.
        assertTrue("视频" in tabs(activity) && "用户" !in tabs(activity))
        search(activity, "zzz")
        search(activity, "cat")
        // A hit after a no-hit search hides the empty text again.
        assertFalse(root.findViewById<View>(R.id.textEmpty).isShown)
        search(activity, "zzz")
        assertTrue(root.findViewById<View>(R.id.textEmpty).isShown)
        AppDriver.step(activity, "click:key_clear")
        val recent = root.findViewById<RecyclerView>(R.id.recyclerRecently)
        // Searched in the order cat, zzz, cat, zzz: repeats move to the front instead of being
        // added twice, so the list is zzz, then cat.
        assertEquals(listOf("zzz", "cat"), (0 until recent.childCount).map { recent.getChildAt(it).findViewById<TextView>(R.id.textTitle).text.toString() })
        // Each watched adapter must have been told of every row it got.
        told.forEach { it.check() }
    }

    @Test
    fun aReplyForAnEarlierSearchIsDroppedAndAFailedPageIsAskedAgain() {
        val activity = open()
        search(activity, "cat")
        val holder = holder(activity, 0)
        // Rebound to another keyword while the reply for the first waits: that reply shows nothing.
        holder.bindVideo(SearchType.Video, null, "cat")
        Thread.sleep(1000)
        holder.bindVideo(SearchType.Video, null, "zzz")
        AppDriver.settle()
        assertEquals(0, holder.videoAdapter!!.getDataSize())

        // The second page of "e" fails (no server there); the next scroll asks it again.
        val hits = AppDriver.server.list("videos").count { it.str("title").contains("e", true) }
        holder.bindVideo(SearchType.Video, null, "e")
        val told = Notices(holder.videoAdapter!!)
        Thread.sleep(1000)
        // Nothing listens on port 1 of the loopback address, so the next page request fails;
        // finally puts the server address back for later steps and tests.
        PreferenceUtil.putString(AppController.instance, "apiBaseUrl", "http://127.0.0.1:1")
        try {
            AppDriver.settle()
            // Position 19 is the last row of the first page of 20, which makes the list ask for
            // page 2.
            holder.recyclerView.scrollToPosition(19)
            AppDriver.settle(1000)
            // The failed page adds nothing, so 20 rows remain.
            assertEquals(20, holder.videoAdapter!!.getDataSize())
        } finally {
            PreferenceUtil.putString(AppController.instance, "apiBaseUrl", AppDriver.server.base)
        }
        holder.recyclerView.scrollToPosition(0)
        AppDriver.settle()
        // A fresh scroll to the end must ask for page 2 again, until all hits are loaded.
        holder.recyclerView.scrollToPosition(19)
        assertTrue(AppDriver.waitFor { holder.videoAdapter!!.getDataSize() == hits })
        told.check()
    }
}
