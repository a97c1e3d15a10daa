/*
 * Drives the player's dialogs (more actions, uploader detail and part chooser) as MainActivity
 * would open them, against the stub server and its user 1001. Helpers read server state directly:
 * the user's coin balance, folder contents, and VideoModels parsed from the server's archive JSON.
 * `signedIn` waits until the temp manager knows default folder 5001, which favourite clicks rely
 * on. `undo` writes the balance back and signs out after every test, so coins spent in one test do
 * not change the next. Keys go through the dialog's dispatchKeyEvent with clock time between down
 * and up, so a long hold can turn into a long press.
 */
package com.xx.blbl.ui.dialog

import android.app.Dialog
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.xx.blbl.AppDriver
import com.xx.blbl.Notices
import com.xx.blbl.R
import com.xx.blbl.TestAccount
import com.xx.blbl.listener.OnItemClickListener
import com.xx.blbl.model.video.VideoModel
import com.xx.blbl.model.video.VideoPvModel
import com.xx.blbl.stubserver.long
import com.xx.blbl.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The player's dialogs, opened from MainActivity as VideoPlayerFragment opens them. */
@RunWith(RobolectricTestRunner::class)
class PlayerDialogsTest {
    private val server get() = AppDriver.server
    private val user get() = server.user(1001)!!
    /**
     * Lazy, so it is read once at its first use. `signedIn` forces that read before any coin is
     * spent, and `undo` writes this captured value back.
     */
    private val money by lazy { user.get("money").asDouble }

    /**
     * Builds the model the app would receive: the server's stored video, turned into archive form,
     * then parsed with Gson.
     */
    private fun video(aid: Long) = Gson().fromJson(server.archive(server.video(aid, null)!!), VideoModel::class.java)
    private fun <T : View> Dialog.v(id: Int): T = findViewById<T>(id)!!
    private fun text(dialog: Dialog, id: Int) = dialog.v<TextView>(id).text.toString()
    private fun waitText(dialog: Dialog, id: Int, text: String) = assertTrue(AppDriver.waitFor { text(dialog, id) == text })
    private fun click(dialog: Dialog, id: Int) = dialog.v<View>(id).performClick().also { AppDriver.settle() }
    /**
     * True when the folder with this id lists aid among its videos. `first` throws if no folder
     * has the id.
     */
    private fun inFolder(id: Long, aid: Long) = server.list("folders").first { it.long("id") == id }.getAsJsonArray("videos").any { it.asLong == aid }
    /**
     * Advances the paused main looper by ms, running every task posted for that span.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A key as the dialog's window gets it; a D-pad key no view takes moves the focus. */
    private fun press(dialog: Dialog, key: Int, holdMs: Long = 0) {
        val handled = dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        // Time between down and up lets callbacks posted by the down fire. For example, holdMs =
        // 1000 reaches the long-press delay.
        idle(holdMs)
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        if (!handled && key == KeyEvent.KEYCODE_DPAD_RIGHT) dialog.currentFocus?.focusSearch(View.FOCUS_RIGHT)?.requestFocus()
        AppDriver.settle()
    }

    private fun signedIn(): MainActivity = (AppDriver.launch() as MainActivity).also {
        TestAccount.signIn()
        // Reading the lazy value here captures the balance right after sign-in, before any coin is
        // spent.
        money
        // The default folder id arrives from the server after sign-in. Waiting for 5001 keeps a
        // favourite click from racing that load.
        assertTrue(AppDriver.waitFor { TestAccount.tempManager.defaultFavoriteFolderId == 5001L })
    }

    @After
    fun undo() {
        user.addProperty("money", money)
        TestAccount.signOut()
    }

    @Test
    fun likeCoinAndFavouriteAVideoAndSeeTheStatesAgain() {
        val activity = signedIn()
        val model = video(170047)
        var dialog = MoreActionDialog(activity).apply { show(); setModel(model) }
        // The three states arrive first, as they do before a person can press a button.
        AppDriver.settle()
        click(dialog, R.id.button_like)
        waitText(dialog, R.id.text_like, "已点赞")
        // A second like click undoes the first, so both directions of the toggle are checked.
        click(dialog, R.id.button_like)
        waitText(dialog, R.id.text_like, "点赞")
        click(dialog, R.id.button_coin)
        waitText(dialog, R.id.text_coin, "已投币")
        click(dialog, R.id.button_collection)
        waitText(dialog, R.id.text_collection, "已收藏")
        // Together the coin click and the favourite click cost exactly 2 coins, and the favourite
        // lands in default folder 5001.
        assertEquals(money - 2, user.get("money").asDouble, 0.0)
        assertTrue(inFolder(5001, 170047))

        dialog.dismiss()
        // A new dialog reads the states from the server again. This shows they were stored, not
        // just drawn on the first dialog.
        dialog = MoreActionDialog(activity).apply { show(); setModel(model) }
        waitText(dialog, R.id.text_like, "已点赞")
        waitText(dialog, R.id.text_coin, "已投币")
        waitText(dialog, R.id.text_collection, "已收藏")
        click(dialog, R.id.button_collection)
        waitText(dialog, R.id.text_collection, "收藏")
        assertFalse(inFolder(5001, 170047))
    }

    @Test
    fun followTheUploaderAndPickOneOfTheirVideos() {
        val activity = signedIn()
        val current = video(170014)
        fun open() = UploaderDetailDialog(activity).apply { show(); setOwnerInfo(current.owner!!); selectCurrent(current) }
        var dialog = open()
        val videos = Notices(dialog.v<RecyclerView>(R.id.recycler_view).adapter!!)
        // The follow label appears only after the uploader's state is loaded. That wait comes
        // before clicking, so the click is not overwritten by a late reply.
        waitText(dialog, R.id.text_follow, "关注")
        videos.check()
        click(dialog, R.id.button_follow)
        waitText(dialog, R.id.text_follow, "已关注")
        dialog.dismiss()
        dialog = open()
        waitText(dialog, R.id.text_follow, "已关注")
        click(dialog, R.id.button_follow)
        waitText(dialog, R.id.text_follow, "关注")

        // The current video (fourth newest of the uploader's 15) takes the focus; the one beside it is picked.
        val grid = dialog.v<RecyclerView>(R.id.recycler_view)
        // The list loads and then moves focus to the current video, so the test waits for focus to
        // reach adapter position 3.
        assertTrue(AppDriver.waitFor { dialog.currentFocus?.let { grid.findContainingViewHolder(it)?.bindingAdapterPosition } == 3 })
        var picked: VideoModel? = null
        dialog.setOnClickListener(object : UploaderDetailDialog.OnVideoSelected {
            override fun onVideoSelected(videoModel: VideoModel) { picked = videoModel }
        })
        // Right moves to position 4, which holds aid 170015. Center then reports it through the
        // listener and dismisses the dialog.
        press(dialog, KeyEvent.KEYCODE_DPAD_RIGHT)
        press(dialog, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(170015L, picked?.aid)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun chooseAnotherPart() {
        val activity = AppDriver.launch() as MainActivity
        val model = video(170045)
        // The parts come from the server's "pages" array for the same video, as the player would
        // pass them.
        val parts = Gson().fromJson(server.video(170045, null)!!.getAsJsonArray("pages"), Array<VideoPvModel>::class.java).toList()
        var picked = -1
        val dialog = ChoosePvDialog(activity).apply {
            show()
            setData(model, parts)
            setSelect(0)
            setOnClickListener(object : OnItemClickListener {
                override fun onClick(view: View?, pos: Int) { picked = pos }
            })
        }
        AppDriver.settle()
        // The more-info button opens a second dialog. It becomes the latest dialog, and its title
        // must match the model's.
        click(dialog, R.id.button_more_info)
        val info = ShadowDialog.getLatestDialog()
        assertEquals(model.title, text(info, R.id.text_dialog_video_info_title))
        info.dismiss()

        val grid = dialog.v<RecyclerView>(R.id.recycler_view)
        // setSelect(0) puts focus on the first part. Right then center picks index 1 and closes
        // the chooser.
        assertEquals(0, grid.getChildAdapterPosition(dialog.currentFocus!!))
        press(dialog, KeyEvent.KEYCODE_DPAD_RIGHT)
        press(dialog, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(1, picked)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun loggedOutAskToSignIn() {
        val activity = AppDriver.launch() as MainActivity
        TestAccount.signOut()
        val dialog = MoreActionDialog(activity).apply { show(); setModel(video(170046)) }
        // Signed out, a like click does not call the server. It shows a sign-in toast instead.
        click(dialog, R.id.button_like)
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun coinsOnlyOnceAVideo() {
        val activity = signedIn()
        val dialog = MoreActionDialog(activity).apply { show(); setModel(video(170016)) }
        // A long press opens a chooser for the number of coins. Entry 0 with OK spends exactly 1
        // coin.
        assertTrue(dialog.v<View>(R.id.button_coin).performLongClick())
        val chooser = ShadowDialog.getLatestDialog() as AlertDialog
        chooser.listView.performItemClick(null, 0, 0)
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitText(dialog, R.id.text_coin, "已投币")
        assertEquals(money - 1, user.get("money").asDouble, 0.0)

        // Once coined, a click spends nothing and a long press is refused (it returns false), so
        // the balance stays at money - 1.
        click(dialog, R.id.button_coin)
        assertFalse(dialog.v<View>(R.id.button_coin).performLongClick())
        assertEquals(money - 1, user.get("money").asDouble, 0.0)
    }

    @Test
    fun holdingFavouriteChoosesTheFolders() {
        val activity = signedIn()
        val dialog = MoreActionDialog(activity).apply { show(); setModel(video(170048)) }
        AppDriver.settle()
        dialog.v<View>(R.id.button_collection).requestFocus()
        // Holding OK for 1000 ms on the focused favourite button opens the folder chooser instead
        // of doing a plain favourite.
        press(dialog, KeyEvent.KEYCODE_DPAD_CENTER, holdMs = 1000)
        assertTrue(AppDriver.waitFor { ShadowDialog.getLatestDialog() is AlertDialog })
        val chooser = ShadowDialog.getLatestDialog() as AlertDialog
        // Tapping entries 0 and 1 is expected to leave the video only in folder 5002 and not in
        // default folder 5001.
        chooser.listView.performItemClick(null, 0, 0)
        chooser.listView.performItemClick(null, 1, 1)
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitText(dialog, R.id.text_collection, "已收藏")
        assertTrue(inFolder(5002, 170048))
        assertFalse(inFolder(5001, 170048))
        // Takes the video back out of folder 5002 so the shared server data is as it was. This
        // assumes the video was appended last.
        server.list("folders").first { it.long("id") == 5002L }.getAsJsonArray("videos").apply { remove(last()) }
    }
}
