package com.xx.blbl

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.xx.blbl.stubserver.ApiServer
import com.xx.blbl.util.PreferenceUtil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.io.File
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
     * `click:<view id name>`, or `text:<characters>` typed into the focused field.
     * Returns the activity shown after it: one the step started (e.g. settings), or the one under
     * an activity the step finished.
     */
    fun step(activity: Activity, step: String): Activity {
        when {
            step.startsWith("click:") -> view(activity, step.removePrefix("click:")).performClick()
            step.startsWith("text:") -> (focused(activity) as EditText).append(step.removePrefix("text:"))
            else -> press(activity, KeyEvent.keyCodeFromString("KEYCODE_" + step.removePrefix("KEYCODE_")))
        }
        settle()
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

    fun focused(activity: Activity): View? = activity.window.decorView.findFocus()

    fun view(activity: Activity, idName: String): View {
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
        return activity.window.decorView.findViewById<View>(id)?.takeIf { it.isShown }
            ?: findShown(activity.window.decorView, id) ?: error("no view shown with id $idName")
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
        val down = KeyEvent(KeyEvent.ACTION_DOWN, keyCode)
        val handled = activity.dispatchKeyEvent(down)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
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

    /** Writes base.png (a screenshot) and base.txt (class, id, text and focus of each shown view). */
    fun snapshot(activity: Activity, base: File) {
        base.parentFile?.mkdirs()
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        File(base.path + ".png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(base.path + ".txt").writeText(buildString { dump(root, 0, this) })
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
