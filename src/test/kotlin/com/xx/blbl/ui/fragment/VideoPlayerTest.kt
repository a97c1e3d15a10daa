/*
 * Plays stub-server videos in VideoPlayerFragment under a landscape xhdpi configuration. `open`
 * launches MainActivity, runs the test's preference writes, opens the video through
 * HandleClick.clickDetail, and waits until the player is playing. The property getters look up the
 * fragment in screen_container each time, then read its player's position and the URI of the
 * current media item, so they follow replaced or removed fragments. Text helpers walk the visible
 * view tree to read danmaku or subtitle text and to click settings rows by their label. Waits use
 * runUntil, which allows up to 20 s of clock.
 */
package com.xx.blbl.ui.fragment

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.xx.blbl.AppDriver
import com.xx.blbl.Notices
import com.xx.blbl.R
import com.xx.blbl.TestAccount
import com.xx.blbl.model.episode.EpisodeModel
import com.xx.blbl.model.player.PlayInfoModel
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.stubserver.long
import com.xx.blbl.stubserver.objects
import com.xx.blbl.ui.MainActivity
import com.xx.blbl.util.HandleClick
import com.xx.blbl.util.ModelTransform
import com.xx.blbl.util.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class VideoPlayerTest {
    private lateinit var activity: MainActivity
    /**
     * Null once the player no longer sits in screen_container, for example after back has closed
     * it.
     */
    private val fragment get() = activity.supportFragmentManager.findFragmentById(R.id.screen_container) as? VideoPlayerFragment
    /**
     * -1 when there is no fragment or player, so position checks fail instead of throwing.
     */
    private val position get() = fragment?.player?.currentPosition ?: -1
    /**
     * With nothing loaded, toString of the null URI gives the text "null", so contains and
     * endsWith checks simply fail.
     */
    private val playing get() = fragment?.player?.currentMediaItem?.localConfiguration?.uri.toString()

    /** Runs the clock (the player's too) until the condition holds. */
    private fun runUntil(condition: () -> Boolean) = AppDriver.waitFor(20_000, condition)

    private fun open(aid: Long, progress: Long = 0, prefs: () -> Unit = {}) {
        activity = AppDriver.launch() as MainActivity
        // Preferences are written after launch but before the video opens, so the player reads
        // them when it builds its stream.
        prefs()
        val video = Gson().fromJson(AppDriver.server.archive(AppDriver.server.video(aid, null)!!), VideoModel::class.java)
        if (progress > 0) HandleClick.clickDetail(activity, video, progress) else HandleClick.clickDetail(activity, video)
        assertTrue(runUntil { fragment?.player?.isPlaying == true })
    }

    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown }?.text?.toString())

    /**
     * A missing view gives an empty list rather than an exception. This lets "nothing shown" waits
     * pass once a view is gone.
     */
    private fun shown(id: String) = runCatching { texts(AppDriver.view(activity, id)) }.getOrDefault(emptyList())

    /** Clicks the row or button that shows the text, as the OK key does on the focused one. */
    private fun clickText(text: String) {
        fun find(v: View): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var view: View? = null
        // Polls until a shown TextView with exactly this text exists, keeping it in `view`; the
        // text itself is the failure message.
        assertTrue(text, runUntil { find(fragment!!.requireView())?.also { view = it } != null })
        // The text itself is usually not clickable, so the walk climbs to the first clickable
        // ancestor, the row or button that handles OK.
        while (!view!!.isClickable) view = view!!.parent as View
        view!!.performClick()
    }

    /** Shows the controller and clicks one of its buttons. */
    private fun clickButton(id: String) {
        // Pressing up shows the controller, so its buttons are visible before the click.
        AppDriver.press(activity, KeyEvent.KEYCODE_DPAD_UP)
        AppDriver.view(activity, id).performClick()
    }

    @Test
    fun aVideoOfTheHomeGridOpensThePlayerWhichPlaysTheAddressOfTheChosenQuality() {
        activity = AppDriver.launch() as MainActivity
        TestAccount.signIn()
        // Heartbeats change the user's history, so a copy is kept and restored in finally.
        val history = AppDriver.server.history[1001L]!!.toList()
        try {
            // Two seconds lets the home grid load. Right, down and center then open the second
            // video.
            AppDriver.settle(2000)
            AppDriver.step(activity, "DPAD_RIGHT")
            AppDriver.step(activity, "DPAD_DOWN")
            AppDriver.step(activity, "DPAD_CENTER")
            assertTrue(runUntil { fragment?.player?.isPlaying == true })
            // The second video: 1080P (the default) is asked, its best is 720P; the ISP CDN comes first.
            assertTrue(playing, playing.contains("/media/xy0x0x0xy.mcdn.bilivideo.cn/1700020/64-avc1.wav"))
            // After more than 3 s of play, a heartbeat has to put aid 170002 at the front of the
            // history.
            assertTrue(runUntil { position > 3000 })
            // The heartbeat keeps the history; the watching count shows.
            assertTrue(runUntil { AppDriver.server.history[1001L]?.firstOrNull()?.get("aid")?.asLong == 170002L })
            val subTitle = fragment!!.requireView().findViewById<TextView>(R.id.text_sub_title)
            assertTrue(runUntil { subTitle.text.endsWith("1人正在观看") })
            // Back goes to the player first: it asks for a second press.
            AppDriver.press(activity, KeyEvent.KEYCODE_BACK)
            assertTrue(fragment != null)
            AppDriver.press(activity, KeyEvent.KEYCODE_BACK)
            assertTrue(runUntil { fragment == null })
        } finally {
            AppDriver.server.history[1001L] = history.toMutableList()
            TestAccount.signOut()
        }
    }

    @Test
    fun theQualityAndCodecOfThePreferencesArePlayed() {
        open(170001) {
            PreferenceUtil.putInt(activity, "defaultResolution", 32)
            PreferenceUtil.putInt(activity, "videoCodec", 4)
        }
        // The stored resolution 32 and codec 4 must show up in the played file name as "32-av01".
        // The audio track is chosen separately and kept by the presenter.
        assertTrue(playing, playing.endsWith("/1700010/32-av01.wav"))
        assertTrue(fragment!!.presenter.audioUrl!!.endsWith("/1700010/audio-30280.wav"))
        // A reply whose only audio is of another quality and has no address plays the video alone.
        val video = playing
        // A reply whose audio entry has another id and no base_url leaves audioUrl null. The same
        // video URL keeps playing.
        fragment!!.presenter.buildPlayer(Gson().fromJson("""{"dash":{"video":[{"id":32,"codecs":"av01","base_url":"$video"}],"audio":[{"id":30216}]}}""", PlayInfoModel::class.java))
        assertEquals(null, fragment!!.presenter.audioUrl)
        assertEquals(video, playing)
    }

    @Test
    fun resumesWhereLeftThenPlaysTheNextPartAtTheEndAndNextGoesToARelatedVideo() {
        open(170003, progress = 120_000) { PreferenceUtil.putBoolean(activity, "showNextPrevious", true) }
        // A resume progress of 120000 ms starts playback at least that far into the first part.
        assertTrue("$position", position >= 120_000)
        assertTrue(playing, playing.contains("/1700010/").not() && playing.contains("/1700030/"))
        // When the first part ends, the next part (1700031) starts from its beginning, which is
        // why the position is under 60 s.
        assertTrue(runUntil { playing.contains("/1700031/") && fragment!!.player!!.isPlaying })
        assertTrue(position < 60_000)
        // With showNextPrevious on, next leaves the parts and goes to related video 170013.
        clickButton("button_next")
        assertTrue(runUntil { playing.contains("/1700130/") })
        assertEquals(170013L, fragment!!.presenter.videoModel!!.aid)
    }

    @Test
    fun aMembersOnlyEpisodeIsNotPlayedAndTheServersMessageShows() {
        activity = AppDriver.launch() as MainActivity
        // Episode 300104 is taken from the episodes of the server's seasons and converted by
        // episode2Video, as a series page would open it.
        val episode = AppDriver.server.list("seasons").flatMap { it.objects("episodes") }.first { it.long("id") == 300104L }
        HandleClick.clickDetail(activity, ModelTransform.episode2Video(Gson().fromJson(episode, EpisodeModel::class.java)))
        // The server's refusal message shows in text_error, and no player is ever built.
        assertTrue(runUntil { fragment?.view?.findViewById<TextView>(R.id.text_error)?.text?.toString() == "大会员专享限制" })
        assertEquals(null, fragment!!.player)
    }

    @Test
    fun danmakuShowAtTheirTimeAndTheSwitchHidesThem() {
        open(170001)
        assertTrue(runUntil { position > 2600 })
        // At 2.6 s all four danmaku are on screen, in this order.
        assertEquals(listOf("第一条弹幕", "顶部弹幕", "底部弹幕", "大会员弹幕"), shown("danmaku_view"))
        // The XML list (the presenter's fallback source) shows the same.
        fragment!!.initDmPlayer()
        // initDmPlayer resets the danmaku view. getDmPlanB then reloads 1700010's list from the
        // XML source, which has to give four items again.
        fragment!!.presenter.getDmPlanB(1700010)
        assertTrue(runUntil { shown("danmaku_view").size == 4 })
        clickButton("button_settings")
        // The switch row hides every danmaku at once and also stores dmSwitch as 0.
        clickText("弹幕开关")
        assertTrue(runUntil { shown("danmaku_view").isEmpty() })
        assertEquals(0, PreferenceUtil.getInt(activity, "dmSwitch", 1))
    }

    @Test
    fun subtitlesShowAndSwitchToAnotherTrackAndOff() {
        open(170001) { PreferenceUtil.putInt(activity, "showSubtitle", 1) }
        // Either of two lines is accepted because the shown cue depends on exactly where playback
        // is.
        assertTrue(runUntil { shown("text_subtitle").firstOrNull() in listOf("大家好", "今天画一只猫") })
        // Each press of the subtitle button moves to the next track: the first press shows the
        // second language, the next press turns subtitles off.
        clickButton("button_subtitle")
        assertTrue(runUntil { shown("text_subtitle").firstOrNull() in listOf("Hello everyone", "Today we draw a cat") })
        clickButton("button_subtitle")
        assertTrue(runUntil { !fragment!!.textSubtitle!!.isShown })
    }

    @Test
    fun aSettingsPanelChangeAppliesAtOnceAndIsKept() {
        open(170001)
        clickButton("button_settings")
        val rows = Notices((AppDriver.view(activity, "rv_setting") as RecyclerView).adapter!!)
        clickText("视频编码")
        rows.check()
        clickText("HEVC")
        // Picking HEVC rebuilds the stream at once, so the played file changes to the hev1 one.
        assertTrue(runUntil { playing.endsWith("-hev1.wav") })
        clickButton("button_settings")
        clickText("播放速度")
        clickText("1.5")
        assertEquals(1.5f, fragment!!.player!!.playbackParameters.speed)
        // A new launch opening another video still plays at 1.5, so the speed was stored and not
        // only applied.
        open(170004)
        assertEquals(1.5f, fragment!!.player!!.playbackParameters.speed)
    }

    @Test
    fun aChoiceOfAnInteractiveVideoPlaysItsBranch() {
        open(170030)
        assertTrue(runUntil { shown("interaction_view").contains("去天文台") })
        // The interactive video stops at its choice, with the options shown in interaction_view;
        // clicking one plays the branch file 1700302.
        assertTrue(!fragment!!.player!!.isPlaying)
        clickText("去天文台")
        assertTrue(runUntil { playing.contains("/1700302/") && fragment!!.player!!.isPlaying })
    }
}
