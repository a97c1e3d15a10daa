/*
 * Robolectric tests for the settings page. Each test reaches the PageActivity that hosts the
 * settings list, either by clicking the settings button on a launched MainActivity or by building
 * it directly. Rows are read through their bound SettingViewHolder's sub text. `choose` clicks a
 * row, picks an entry in the newest AlertDialog and then settles, so the write has finished before
 * the next assertion. The tests check that a value survives reopening the page, that category
 * buttons swap the row set and write their own preferences, and that clearing the cache updates
 * the size the row shows.
 */
package com.xx.blbl.ui

import android.app.Activity
import android.text.format.Formatter
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.xx.blbl.AppDriver
import com.xx.blbl.Notices
import com.xx.blbl.TestAccount
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.ui.fragment.SettingsFragment
import com.xx.blbl.ui.viewHolder.SettingViewHolder
import com.xx.blbl.util.DataCleanManager
import com.xx.blbl.util.DeviceUtil
import com.xx.blbl.util.HandleClick
import com.xx.blbl.util.PreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class SettingsTest {
    /**
     * Every later helper works on the returned activity, so opening settings must yield a
     * PageActivity and not just any screen.
     */
    private fun open(main: MainActivity) = AppDriver.step(main, "click:button_settings").also { assertTrue(it is PageActivity) }

    private fun rows(a: Activity) = AppDriver.view(a, "recyclerViewSettings") as RecyclerView
    /**
     * Only works for a row that is laid out and bound; otherwise the holder lookup returns null
     * and the cast throws.
     */
    private fun info(a: Activity, pos: Int) = (rows(a).findViewHolderForAdapterPosition(pos) as SettingViewHolder).textSub.text.toString()

    /**
     * Precondition: the clicked row opens a single-choice AlertDialog, and `which` is the index of
     * the entry in that dialog's list.
     */
    private fun choose(a: Activity, pos: Int, which: Int) {
        rows(a).findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, which, which.toLong())
        AppDriver.settle()
    }

    @Test
    fun aChangedValueIsKeptAndTheListClickReadsIt() {
        val main = AppDriver.launch() as MainActivity
        try {
            var settings = open(main)
            // Row 3 starts at the first value, and entry 0 switches it. The action button must
            // finish settings and hand back `main`. A newly opened page then has to show the
            // stored value, not a cached view.
            assertEquals("关", info(settings, 3))
            choose(settings, 3, 0)
            assertTrue(AppDriver.step(settings, "click:action_button") === main && settings.isFinishing)
            settings = open(main)
            assertEquals("开", info(settings, 3))
            // With row 3 switched, a list click through HandleClick.clickDetail opens the
            // videoDetail fragment rather than the player.
            HandleClick.clickDetail(main, VideoModel(), listOf(VideoModel()))
            AppDriver.settle()
            assertNotNull(main.supportFragmentManager.findFragmentByTag("videoDetail"))
        } finally {
            // The flag lives on the shared temp manager, so it is reset even when an assertion
            // fails; otherwise later tests would open detail pages instead of the player.
            TestAccount.tempManager.showVideoDetail = false
        }
    }

    @Test
    fun eachCategoryShowsAndWritesItsOwnRows() {
        val s = open(AppDriver.launch() as MainActivity)
        val told = Notices(rows(s).adapter!!)
        // Row counts tell the categories apart: 7 for the first category shown, 16 for the player,
        // 9 for danmaku and 5 for device info.
        assertEquals(7, rows(s).adapter!!.itemCount)
        AppDriver.step(s, "click:buttonCategoryPlayer")
        assertEquals(16, rows(s).adapter!!.itemCount)
        // Player row 2, entry 4, stores defaultPlaySpeed as 1.5. After other categories have been
        // shown, the row reads "1.5" again, so each category re-reads its values when it is shown.
        choose(s, 2, 4)
        assertEquals(1.5f, PreferenceUtil.getFloat(s, "defaultPlaySpeed", 1f))
        AppDriver.step(s, "click:buttonCategoryDm")
        assertEquals(9, rows(s).adapter!!.itemCount)
        choose(s, 0, 1)
        assertEquals(0, PreferenceUtil.getInt(s, "dmSwitch", 1))
        AppDriver.step(s, "click:buttonCategoryPlayer")
        assertEquals("1.5", info(s, 2))
        told.check()
        AppDriver.step(s, "click:buttonCategoryDeviceInfo")
        // The device-info rows fill in asynchronously, so the count is awaited. Rows 3 and 4 then
        // hold the location and network names that the stub server answers with.
        assertTrue(AppDriver.waitFor { rows(s).adapter!!.itemCount == 5 })
        assertEquals(DeviceUtil.model, info(s, 0))
        assertEquals("Local Loopback Test City", info(s, 3))
        assertEquals("Local ISP", info(s, 4))
    }

    @Test
    fun clearingTheCacheEmptiesItAndShowsTheNewSize() {
        val app = RuntimeEnvironment.getApplication()
        // A 4096-byte file inside a subfolder, so the cache size count has to walk nested
        // directories.
        File(app.cacheDir, "a/b.bin").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(4096))
        val s = Robolectric.buildActivity(PageActivity::class.java, PageActivity.intent(app, SettingsFragment::class.java)).setup().get()
        // Row 0 is the cache row. Its size is computed asynchronously, so the test waits until it
        // matches the formatted 4096 bytes.
        assertTrue(AppDriver.waitFor { info(s, 0) == Formatter.formatShortFileSize(app, 4096) })
        rows(s).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppDriver.settle()
        // Clicking the row has to delete the files as well as update the label, so the size is
        // measured on disk and then compared with the row text.
        assertEquals(0L, DataCleanManager.getInternalCacheSize(app))
        assertEquals(Formatter.formatShortFileSize(app, 0), info(s, 0))
    }
}
