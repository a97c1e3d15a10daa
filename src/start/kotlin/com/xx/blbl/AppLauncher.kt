package com.xx.blbl

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command: starts the app in Robolectric, its host here, as a person would see it.
 *
 *   mvn -q test -Dtest=AppLauncher [-Dsteps="DPAD_DOWN;DPAD_CENTER;DPAD_UP;text:cat;click:key_search"]
 *       [-Dout=target/start] [-Ddata=path/to/data.json]
 *
 * It starts the replacement API server (stubs/server) from its data file, points the app at it,
 * launches MainActivity from the launcher on a 1920x1080 landscape TV screen, then performs the
 * steps one by one (see AppDriver.step). After the launch and after each step it writes a
 * screenshot and a text dump of the shown views: out/00-launch.png/.txt, out/01-<step>.png/.txt...
 * Its name is not one that `mvn test` runs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun launch() {
        val out = File(System.getProperty("out")?.takeIf { it.isNotBlank() } ?: "target/start")
        var activity = AppDriver.launch()
        AppDriver.snapshot(activity, File(out, "00-launch"))
        System.getProperty("steps").orEmpty().split(';').filter { it.isNotBlank() }.forEachIndexed { i, step ->
            activity = AppDriver.step(activity, step.trim())
            AppDriver.snapshot(activity, File(out, "%02d-%s".format(i + 1, step.trim().replace(Regex("[^A-Za-z0-9_]"), "_"))))
        }
    }
}
