package com.camera.app.main

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import appserver.AppServer
import com.zs.camera.daisy.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start command (README, "Start the app"): with the server stand-in running, launches the
 * activity of the manifest's launcher intent, agrees in the consent dialog of a first run, lets the
 * splash's 3 s pass and opens the screen it starts; each screen is saved under target/start/.
 * Its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private fun save(view: View, name: String) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Relative to the working directory, so files land under target/start of wherever the run
        // starts.
        val file = File("target/start/$name.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("shown: $name -> ${file.absolutePath}")
    }

    private fun open(intent: android.content.Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()

    @Test
    fun start() {
        AppServer.ensureStarted()
        val app = RuntimeEnvironment.getApplication()
        val splash = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        save(splash.window.decorView, "1-splash")
        // Null when no consent dialog appeared, as on a run after consent was given.
        ShadowDialog.getLatestDialog()?.let {
            save(it.window!!.decorView, "2-consent")
            it.findViewById<View>(R.id.btn_agree).performClick()
        }
        // Lets the splash delay pass so it starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        // The screen the splash started, opened from its own intent.
        val main = open(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        save(main.window.decorView, "3-main")
    }
}
