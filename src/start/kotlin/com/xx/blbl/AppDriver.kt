package com.xx.blbl

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.xx.blbl.stubserver.ApiServer
import com.xx.blbl.util.PreferenceUtil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * Drives the app under Robolectric as a person with a TV remote would: starts it from the launcher
 * against the replacement API server, sends keys, clicks views by id name, types text, and writes
 * what the screen shows. Used by the start command (AppLauncher) and by the tests.
 */
object AppDriver {

    /** The replacement API server, started once per JVM. */
    val server: ApiServer by lazy { ApiServer.start(System.getProperty("data")?.takeIf { it.isNotBlank() }?.let(::File)) }

    private var controller: ActivityController<out Activity>? = null

    /** Points every request of the app at the replacement server and starts the launcher activity. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        PreferenceUtil.putString(app, "apiBaseUrl", server.base)
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(intent, 0).first().activityInfo
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<out Activity>
        // A TV is driven by keys, not touch: focus shows and moves as on a device.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // An activity of an earlier test in this JVM is let go first (EventBus holds on to it).
        runCatching { controller?.pause()?.stop()?.destroy() }
        under.clear()
        toastsSeen = 0
        controller = Robolectric.buildActivity(cls, intent.setClassName(app, info.name)).setup()
        settle()
        return controller!!.get()
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds (network
     * answers arrive on other threads).
     */
    fun waitFor(timeoutMs: Long = 5000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
    }

    /** Lets pending work and network answers finish. */
    fun settle(ms: Long = 600) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /**
     * One step: a key name as a TV remote sends it (DPAD_DOWN, DPAD_CENTER, BACK, ...),
     * `click:<view id name>`, `text:<characters>` typed into the focused field, or `scan`: the QR
     * code shown in `imageView` is decoded and its URL requested, as a phone that scans it would.
     * While a dialog shows over the activity, keys, clicks and text go to the topmost one.
     * Returns the activity shown after it: one the step started (e.g. settings), or the one under
     * an activity the step finished.
     */
    fun step(activity: Activity, step: String): Activity {
        when {
            step.startsWith("click:") -> view(activity, step.removePrefix("click:")).performClick()
            step.startsWith("text:") -> (focused(activity) as EditText).append(step.removePrefix("text:"))
            step == "scan" -> URL(scan(view(activity, "imageView"))).readText()
            else -> press(activity, KeyEvent.keyCodeFromString("KEYCODE_" + step.removePrefix("KEYCODE_")))
        }
        // After a scan the page's own poll signs in and closes it.
        settle(if (step == "scan") 4000 else 600)
        val started = shadowOf(activity).nextStartedActivity?.let {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<out Activity>, it).setup().get()
        }
        return when {
            started != null -> started.also { under.add(activity); settle() }
            activity.isFinishing && under.isNotEmpty() -> under.removeAt(under.size - 1)
            else -> activity
        }
    }

    private val under = ArrayList<Activity>()

    /** The dialogs shown over the activity, the topmost last. */
    private fun dialogs(activity: Activity): List<Dialog> =
        ShadowDialog.getShownDialogs().distinct().filter { it.isShowing && owner(it.context) === activity }

    private fun owner(context: Context?): Context? = if (context is ContextWrapper && context !is Activity) owner(context.baseContext) else context

    /** The window that takes the keys: the topmost dialog's, else the activity's. */
    private fun top(activity: Activity): View = dialogs(activity).lastOrNull()?.window?.decorView ?: activity.window.decorView

    fun focused(activity: Activity): View? = top(activity).findFocus()

    fun view(activity: Activity, idName: String): View {
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
        return findShown(top(activity), id) ?: findShown(activity.window.decorView, id) ?: error("no view shown with id $idName")
    }

    /** The text of the QR code that the view draws. */
    private fun scan(view: View): String {
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        val pixels = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, pixels)))).text
    }

    private fun findShown(v: View, id: Int): View? {
        if (v.id == id && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findShown(v.getChildAt(i), id)?.let { return it }
        return null
    }

    /**
     * A key down and up as the window gets them; a D-pad key that no view takes moves the focus,
     * as the view root does on a device.
     */
    fun press(activity: Activity, keyCode: Int) {
        val window = dialogs(activity).lastOrNull() ?: activity
        val handled = window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        val direction = when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> View.FOCUS_UP
            KeyEvent.KEYCODE_DPAD_DOWN -> View.FOCUS_DOWN
            KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT
            KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT
            else -> return
        }
        if (!handled) focused(activity)?.focusSearch(direction)?.requestFocus(direction)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private var toastsSeen = 0

    /**
     * Writes base.png (a screenshot, the shown dialogs drawn over the activity where their windows
     * sit) and base.txt (class, id, text and focus of each shown view, the dialogs' after the
     * activity's, and the toast shown since the last snapshot).
     */
    fun snapshot(activity: Activity, base: File) {
        base.parentFile?.mkdirs()
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        val text = StringBuilder()
        dump(root, 0, text)
        dialogs(activity).mapNotNull { it.window }.forEach { window ->
            val decor = window.decorView
            val at = Rect()
            Gravity.apply(window.attributes.gravity, decor.width, decor.height, Rect(0, 0, root.width, root.height), at)
            if (window.attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0)
                canvas.drawColor(Color.argb((window.attributes.dimAmount * 255).toInt(), 0, 0, 0))
            canvas.save()
            canvas.translate(at.left.toFloat(), at.top.toFloat())
            decor.draw(canvas)
            canvas.restore()
            dump(decor, 0, text)
        }
        if (ShadowToast.shownToastCount() > toastsSeen) text.append("Toast \"${ShadowToast.getTextOfLatestToast()}\"\n")
        toastsSeen = ShadowToast.shownToastCount()
        File(base.path + ".png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(base.path + ".txt").writeText(text.toString())
        println("wrote ${base.path}.png and .txt")
    }

    private fun dump(v: View, depth: Int, sb: StringBuilder) {
        if (!v.isShown) return
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("#" + Integer.toHexString(v.id)) else ""
        sb.append("  ".repeat(depth)).append(v.javaClass.simpleName).append(' ').append(id)
            .append(" [${v.left},${v.top} ${v.width}x${v.height}]")
        (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { sb.append(" \"").append(it).append('"') }
        if (v.isFocused) sb.append(" (focused)")
        sb.append('\n')
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1, sb)
    }
}
