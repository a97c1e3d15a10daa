/*
 * Tests series screens in a 960x540 dp landscape setup. It covers a season page's rows, episode
 * order, following and resuming from history, and that the order stays after a rebind. It also
 * covers a season with only sections, the all-series filter and the weekly timeline. open() opens
 * a season through HandleClick and waits for its title; rows() makes and binds a fresh holder for
 * every row under the head, so titles are read without scrolling. texts() gathers the shown texts
 * of views with a given id, so off-screen or hidden views are left out. Tests that change server
 * data or sign in undo it in finally.
 */
package com.xx.blbl.ui

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.xx.blbl.AppDriver
import com.xx.blbl.Notices
import com.xx.blbl.R
import com.xx.blbl.TestAccount
import com.xx.blbl.model.series.SeriesTypeEnum
import com.xx.blbl.model.series.timeline.TimeLineADayModel
import com.xx.blbl.network.NetResultCallback
import com.xx.blbl.network.NetworkManager
import com.xx.blbl.network.response.Base2Response
import com.xx.blbl.stubserver.long
import com.xx.blbl.ui.fragment.VideoPlayerFragment
import com.xx.blbl.ui.fragment.detail.AllSeriesFragment
import com.xx.blbl.ui.fragment.detail.SeriesDetailFragment
import com.xx.blbl.ui.viewHolder.series.SeriesTimeLineViewHolder
import com.xx.blbl.util.HandleClick
import com.xx.blbl.util.StringUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class SeriesTest {

    /**
     * Groups are searched depth-first; a leaf counts only when it has the id and is shown, and it
     * is cast to TextView, so a non-text leaf with that id fails.
     */
    private fun texts(root: View, id: Int): List<String> =
        if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it), id) }
        else if (root.id == id && root.isShown) listOf((root as TextView).text.toString()) else emptyList()

    /**
     * Settles after the click so its replies and transactions have run.
     */
    private fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        AppDriver.settle()
    }

    /** Opens a series page from MainActivity and waits for its head. */
    private fun open(activity: MainActivity, seasonId: Long, title: String): View {
        HandleClick.clickSeries(activity, seasonId, null, title)
        activity.supportFragmentManager.executePendingTransactions()
        // Takes the last series page in the manager, so a second open returns the newer page.
        fun page() = activity.supportFragmentManager.fragments.lastOrNull { it is SeriesDetailFragment }?.view
        // The rows that the page's model brings are told to its list.
        val rows = Notices(page()!!.findViewById<RecyclerView>(R.id.recyclerView).adapter!!)
        assertTrue(AppDriver.waitFor { page()?.findViewById<TextView>(R.id.textTitle)?.text?.isNotEmpty() == true })
        rows.check()
        return page()!!
    }

    /** The titles of the rows under the head, each bound as the adapter binds it. */
    private fun rows(recycler: RecyclerView) = recycler.adapter!!.let { adapter ->
        (1 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position))
            // Bound by the adapter itself, so each title is what the list would show, even for
            // rows off screen.
            adapter.bindViewHolder(holder, position)
            holder.itemView.findViewById<TextView>(R.id.text_title).text.toString()
        }
    }

    @Test
    fun aSeriesOpensWithItsEpisodesSectionsAndSeasonsAndIsFollowed() {
        val activity = AppDriver.launch() as MainActivity
        // With no user signed in, the follow button must ask for sign-in.
        TestAccount.signOut()
        val root = open(activity, 3001L, "星海旅人")
        assertEquals("第一季", root.findViewById<TextView>(R.id.textTitle).text)

        // Rows: head, episodes, the sections that have episodes (the empty 特别篇 has no row), seasons.
        val recycler = root.findViewById<RecyclerView>(R.id.recyclerView)
        // The empty 特别篇 section gives no row, as the comment above says.
        assertEquals(listOf("正片", "PV", "花絮", "星海旅人 系列"), rows(recycler))
        // The episodes and an extras row tell their cells as they are bound, the first time and again.
        (1..2).forEach { position ->
            val adapter = recycler.adapter!!
            // Position 1 is the episodes row and 2 the first extras row; each is bound twice to
            // check its cells are told both times.
            val row = adapter.createViewHolder(recycler, adapter.getItemViewType(position))
            val cells = Notices(row.itemView.findViewById<RecyclerView>(R.id.recycler_view).adapter!!)
            repeat(2) { adapter.bindViewHolder(row, position) }
            cells.check()
        }

        // Episodes come newest first; the order button turns them round.
        assertEquals("4", texts(recycler, R.id.text_position).first())
        click(root, R.id.button_order)
        assertEquals(listOf("1", "2", "3", "4"), texts(recycler, R.id.text_position))

        // Following needs a signed-in user; then it toggles the server's follow state.
        click(root, R.id.buttonFollow)
        // The latest toast asks the user to sign in first.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        TestAccount.signIn()
        // The server keeps follows per user mid, so this is the key to check.
        val mid = TestAccount.tempManager.userMid
        val follows = AppDriver.server.series.follows
        try {
            click(root, R.id.buttonFollow)
            assertTrue(AppDriver.waitFor { follows[mid]?.contains(3001L) == true })
            assertTrue(AppDriver.waitFor { root.findViewById<TextView>(R.id.buttonFollow).text == "已追番" })
            click(root, R.id.buttonFollow)
            assertTrue(AppDriver.waitFor { follows[mid]?.contains(3001L) == false })
        } finally {
            // Removes the follow and signs out even if an assertion above failed.
            follows[mid]?.remove(3001L)
            TestAccount.signOut()
        }

        // An episode opens the player.
        click(root, R.id.view_click)
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("videoPlayer"))
    }

    @Test
    fun anEpisodePlayedFromThePageIsWhereTheHeadResumes() {
        val activity = AppDriver.launch() as MainActivity
        TestAccount.signIn()
        // A copy of user 1001's history, put back in finally; orEmpty covers a user with none yet.
        val history = AppDriver.server.history[1001L].orEmpty().toList()
        // The player, if any, is the fragment in screen_container.
        fun player() = activity.supportFragmentManager.findFragmentById(R.id.screen_container) as? VideoPlayerFragment
        // The head's watch-info text and continue button text.
        fun head(root: View) = listOf(R.id.textWatchInfo, R.id.buttonContinueWatch).map { root.findViewById<TextView>(it).text.toString() }
        try {
            var root = open(activity, 3003L, "青丘狐传")
            // With no history for this season, the button offers to start watching.
            assertEquals("立即观看", head(root)[1])
            // The newest episode (2) comes first: play it a little, then leave the player (Back twice).
            click(root, R.id.view_click)
            // Waits for over 2000 ms of playback, so the saved progress is at least 2 seconds.
            assertTrue(AppDriver.waitFor(20_000) { (player()?.player?.currentPosition ?: 0) > 2000 })
            AppDriver.press(activity, KeyEvent.KEYCODE_BACK)
            AppDriver.press(activity, KeyEvent.KEYCODE_BACK)
            // The head moves there at once; the server's history (by the player's heartbeat) agrees.
            val seconds = { AppDriver.server.history[1001L]!!.first().long("progress") }
            // The resume label names episode 2 and the saved time formatted by second2ShowTime.
            val resume = { listOf("上次看到第2话 ${StringUtils.second2ShowTime(seconds())}", "继续观看") }
            assertTrue(AppDriver.waitFor { player() == null && head(root) == resume() } && seconds() >= 2)

            // The server tells the same from the history when the page opens again; the button resumes there.
            AppDriver.press(activity, KeyEvent.KEYCODE_BACK)
            root = open(activity, 3003L, "青丘狐传")
            assertTrue(AppDriver.waitFor { head(root) == resume() })
            click(root, R.id.buttonContinueWatch)
            assertTrue(AppDriver.waitFor(20_000) { player()?.player?.isPlaying == true })
            assertEquals(1700460L, player()!!.presenter.videoModel!!.cid)
            // Playback resumes at or beyond the saved seconds, times 1000 for milliseconds.
            assertTrue(player()!!.player!!.currentPosition >= seconds() * 1000)
        } finally {
            AppDriver.server.history[1001L] = history.toMutableList()
            TestAccount.signOut()
        }
    }

    @Test
    fun theEpisodeOrderAndItsLabelStayAfterTheRowIsRebound() {
        val activity = AppDriver.launch() as MainActivity
        val recycler = open(activity, 3001L, "星海旅人").findViewById<RecyclerView>(R.id.recyclerView)
        click(recycler, R.id.button_order)
        // Pairs the shown positions with the shown order labels.
        val shown = { texts(recycler, R.id.text_position) to texts(recycler, R.id.text_order) }
        val turned = shown()
        // Down to the seasons lane and back up: the episode row leaves the screen and is bound again.
        repeat(6) { AppDriver.press(activity, KeyEvent.KEYCODE_DPAD_DOWN); AppDriver.settle(100) }
        repeat(6) { AppDriver.press(activity, KeyEvent.KEYCODE_DPAD_UP); AppDriver.settle(100) }
        // turned is held to fixed values, so the last check cannot pass with two equally wrong
        // states.
        assertEquals(listOf("1", "2", "3", "4") to listOf("倒序"), turned)
        assertEquals(turned, shown())
    }

    @Test
    fun aSeasonWithoutEpisodesShowsItsSections() {
        val activity = AppDriver.launch() as MainActivity
        val seasons = AppDriver.server.data.getAsJsonArray("seasons")
        // A season with no episodes and no seasons, only a PV section of one episode.
        seasons.add(JsonParser.parseString("""{"season_id":3099,"title":"星海旅人 第三季","season_title":"第三季","index":{},
            "episodes":[],"seasons":[],"section":[{"title":"PV","episodes":[{"id":309901,"title":"先导PV"}]}]}"""))
        try {
            // Only the PV section gives a row: no episodes row and no seasons row.
            assertEquals(listOf("PV"), rows(open(activity, 3099L, "星海旅人 第三季").findViewById(R.id.recyclerView)))
        } finally {
            // Removes the season added above, which is the last one.
            seasons.remove(seasons.size() - 1)
        }
    }

    @Test
    fun allSeriesReloadWhenAFilterOptionIsChosen() {
        val activity = AppDriver.launch() as MainActivity
        // Opens the all-series screen for movies, tagged "allSeries".
        HandleClick.clickAllSeries(activity, SeriesTypeEnum.Movie.type)
        AppDriver.settle()
        val page = activity.supportFragmentManager.findFragmentByTag("allSeries") as AllSeriesFragment
        val grid = { texts(page.requireView().findViewById(R.id.recyclerView), R.id.textView) }
        // Unfiltered, the grid shows both films.
        assertTrue(AppDriver.waitFor { grid() == listOf("远山来信", "雾港") })

        // Movie rows: order, area, style, release date, pay. Area 美国 leaves the one American film.
        val chips = page.requireView().findViewById<RecyclerView>(R.id.recycler_view_filter)
        click(chips.getChildAt(1), R.id.view_click)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Index of the "美国" option; first() fails if the list lacks it.
        val choice = (0 until dialog.listView.count).first { dialog.listView.getItemAtPosition(it) == "美国" }
        // Clicking by position with a null view still runs the list's item click listener.
        dialog.listView.performItemClick(null, choice, choice.toLong())
        assertTrue(AppDriver.waitFor { grid() == listOf("雾港") })
        // The chip now shows the chosen area.
        assertEquals("美国", chips.getChildAt(1).findViewById<TextView>(R.id.text_title).text)
        // The film's page, opened over this one, takes the focus.
        page.requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.clickView).requestFocus()
        AppDriver.step(activity, "DPAD_CENTER")
        // The film's page puts the focus on its continue button.
        assertTrue(AppDriver.waitFor { AppDriver.focused(activity)?.id == R.id.buttonContinueWatch })
    }

    @Test
    fun theTimelineShowsTheDayFlaggedTodayAndTheChosenWeekday() {
        val activity = AppDriver.launch() as MainActivity
        var days: List<TimeLineADayModel>? = null
        // The timeline is fetched through the NetworkManager held in Koin; a failure leaves days
        // null, so the wait below fails.
        GlobalContext.get().get<NetworkManager>().getTimeLine(SeriesTypeEnum.Anime.type, object : NetResultCallback<Base2Response> {
            @Suppress("UNCHECKED_CAST")
            override fun onResponse(response: Base2Response?) { days = response?.result as List<TimeLineADayModel> }
            override fun onFailure(throwable: Throwable?) {}
        })
        assertTrue(AppDriver.waitFor { days != null })
        val container = activity.findViewById<ViewGroup>(R.id.screen_container)
        // Inflated against the container for its layout params but attached by hand, so the holder
        // binds a view that is on screen.
        val view = LayoutInflater.from(activity).inflate(R.layout.series_timeline_view, container, false)
        container.addView(view)
        SeriesTimeLineViewHolder.newInstance(view).bind(days!!)
        AppDriver.settle()

        fun shown(day: TimeLineADayModel) = day.episodes!!.map { "更新至" + it.pub_index }
        // Index of the day flagged today; -1 if none, which fails the lookups below.
        val today = days!!.indexOfFirst { it.is_today == 1 }
        assertEquals(shown(days!![today]), texts(view, R.id.textSubView))
        // Today must differ from day 0, so showing the first day instead would be caught.
        assertNotEquals(shown(days!![0]), shown(days!![today]))

        // A weekday before today's shows its day this week (yesterday), a later one its day to come.
        val weekday = days!![today - 1].day_of_week
        val todayWeekday = days!![today].day_of_week
        // Indexed by day_of_week - 1, so day_of_week runs from 1 to 7 in this list's order.
        val radios = listOf(R.id.radio_mon, R.id.radio_tue, R.id.radio_web, R.id.radio_tur, R.id.radio_thr, R.id.radio_friday, R.id.radio_sat)
        click(view, radios[weekday - 1])
        // Example: if today's day_of_week is 1 and the entry before is 7, 7 is not less than 1, so
        // the expected day is today + 6, the one seven days after today - 1.
        assertEquals(shown(days!![if (weekday < todayWeekday) today - 1 else today + 6]), texts(view, R.id.textSubView))
        click(view, R.id.radio_today)
        // The today button brings back today's episodes.
        assertEquals(shown(days!![today]), texts(view, R.id.textSubView))
    }
}
