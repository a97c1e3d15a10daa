package com.xx.blbl.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.xx.blbl.AppDriver
import com.xx.blbl.R
import com.xx.blbl.model.search.SearchItemModel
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

    /** Types with the on-screen keys, then searches. */
    private fun search(activity: MainActivity, text: String) {
        AppDriver.step(activity, "click:key_clear")
        val keyboard = AppDriver.view(activity, "keyboard")
        text.forEach { c -> ArrayList<View>().also { keyboard.findViewsWithText(it, c.toString(), View.FIND_VIEWS_WITH_TEXT) }[0].performClick() }
        AppDriver.step(activity, "click:key_search")
    }

    private fun tabs(activity: MainActivity) = (AppDriver.view(activity, "tabLayout") as TabLayout).let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() } }

    private fun page(activity: MainActivity, position: Int): RecyclerView {
        val pager = AppDriver.view(activity, "viewPager") as ViewPager2
        pager.setCurrentItem(position, false)
        AppDriver.settle()
        return ((pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position) as SearchResultPageViewHolder).recyclerView
    }

    @Test
    fun typeAKeywordSeeEachTypeAndOpenAVideo() {
        val data = AppDriver.server.data
        val added = mapOf("seasons" to """[{"season_id":9901,"season_type":1,"title":"Quiet club"},{"season_id":9902,"season_type":2,"title":"Quiet film"}]""",
            "live_rooms" to """[{"roomid":9903,"title":"Calm live","uid":1001,"online":5}]""")
        added.forEach { (k, v) -> if (!data.has(k)) data.add(k, JsonParser.parseString(v)) else data.getAsJsonArray(k).addAll(JsonParser.parseString(v).asJsonArray) }
        try {
            val activity = open()
            search(activity, "ie")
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
            val plays = (videos.adapter as BaseAdapter).dataSource.map { (it as SearchItemModel).play }
            assertEquals(plays.sortedDescending(), plays)
            AppDriver.view(activity, "editKeyword").requestFocus()
            listOf("DPAD_RIGHT", "DPAD_DOWN", "DPAD_DOWN").forEach { AppDriver.step(activity, it) }
            val card = AppDriver.focused(activity)!!
            assertEquals(R.id.click_view, card.id)
            AppDriver.step(activity, "DPAD_CENTER")
            assertTrue(activity.supportFragmentManager.findFragmentByTag("videoPlayer") != null)
            // Back twice (the player asks for a second press) leaves that video focused.
            repeat(2) { AppDriver.step(activity, "BACK") }
            assertEquals(card, AppDriver.focused(activity))
        } finally {
            added.forEach { (k, v) -> data.getAsJsonArray(k).let { a -> repeat(JsonParser.parseString(v).asJsonArray.size()) { a.remove(a.size() - 1) } } }
        }
    }

    @Test
    fun emptyKeywordSearchesNothingRecentKeepOrderWithoutRepeatsNoHitsShowEmpty() {
        val activity = open()
        val root = activity.supportFragmentManager.findFragmentByTag("search")!!.requireView()
        AppDriver.step(activity, "click:key_search")
        assertFalse(root.findViewById<View>(R.id.layoutResult).isShown)
        search(activity, "cat")
        assertTrue("视频" in tabs(activity) && "用户" !in tabs(activity))
        search(activity, "zzz")
        search(activity, "cat")
        assertFalse(root.findViewById<View>(R.id.textEmpty).isShown)
        search(activity, "zzz")
        assertTrue(root.findViewById<View>(R.id.textEmpty).isShown)
        AppDriver.step(activity, "click:key_clear")
        val recent = root.findViewById<RecyclerView>(R.id.recyclerRecently)
        assertEquals(listOf("zzz", "cat"), (0 until recent.childCount).map { recent.getChildAt(it).findViewById<TextView>(R.id.textTitle).text.toString() })
    }
}
