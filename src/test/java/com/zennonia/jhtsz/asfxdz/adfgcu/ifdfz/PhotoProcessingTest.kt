/*
 * Drives the picture-processing screens under Robolectric. Each test writes solid-colour PNGs into
 * the app's files directory, starts a screen with their paths and a type as extras, clicks through
 * it, and checks the dialogs, toasts and media-store rows that follow. Before every test AppServer
 * is made to run and Koin is started; Koin is stopped after. Results produced off the main thread
 * are awaited with waitFor, which polls and drains the main looper. saveAfterLoading waits for the
 * loading dialog to close, saves, confirms the success dialog and decodes the newest gallery
 * image.
 */
package com.zennonia.jhtsz.asfxdz.adfgcu.ifdfz

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import app.di.appModule
import app.ui.dialog.SaveResultDialog
import app.ui.module.common.dialog.LoadingDialog
import appserver.AppServer
import com.app.main.module.ui.activity.PictureComposeActivity
import com.app.main.module.ui.widget.CustomVideoView
import com.zs.camera.daisy.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoProcessingTest {
    /**
     * The Robolectric application, so every file, extra and query uses the same context.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Returns at once if the server already runs in this JVM, so calling it before each test
        // costs nothing after the first. If another process holds the port, it retries every 500
        // ms for up to 120 s.
        AppServer.ensureStarted()
        // Koin refuses a second startKoin while a context is active, so tearDown must call
        // stopKoin after every test.
        startKoin { androidContext(app); modules(appModule()) }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Writes a 64×48 PNG filled with one colour at quality 100 and returns its absolute path; a
     * second call with the same name overwrites the file.
     */
    private fun picture(name: String, color: Int) = File(app.filesDir, name).apply {
        outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    private inline fun <reified A : Activity> start(vararg extras: Pair<String, Any>): A {
        val intent = Intent(app, A::class.java)
        // Int values go in as Int extras and everything else is cast to String, so any other value
        // type throws ClassCastException.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        // setup() takes the activity through create, start, resume and visible before the test
        // touches its views.
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /**
     * Polls the condition every 50 ms for up to 60 s, then fails with "timed out". Each pass
     * sleeps so background threads can progress, then idles the main looper so callbacks they
     * posted run.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Returns the DATA column of every row, in the order the provider gives; callers take last()
     * as the newest entry. A null cursor fails on the !!.
     */
    private fun galleryPaths(table: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI) =
        app.contentResolver.query(table, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    /** Waits for the loading dialog to close, then saves and closes with the success dialog. */
    private fun saveAfterLoading(activity: Activity, saveId: Int): Bitmap {
        // first() throws if no LoadingDialog has been shown, so call this only after the screen
        // has opened one.
        val loading = ShadowDialog.getShownDialogs().first { it is LoadingDialog }
        waitFor { !loading.isShowing }
        activity.findViewById<View>(saveId).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Read after the looper is idled, so the row the save click inserted is already in the
        // table.
        val saved = galleryPaths().last()
        val dialog = ShadowDialog.getLatestDialog() as SaveResultDialog
        dialog.findViewById<View>(R.id.tv_rxrh_tip_sure).performClick()
        // Confirming the success dialog must finish the screen.
        assertTrue(activity.isFinishing)
        return File(saved).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }

    @Test
    fun comicFaceStyleIsMadeByTheServerShownAndSaved() {
        val activity = start<CartoonActivity>("type" to 1, "imageUri" to picture("face.png", Color.RED))
        activity.findViewById<View>(R.id.rl_qtrmf).performClick()
        val view = activity.findViewById<ImageView>(R.id.iv_picture)
        // The result counts as shown once the ImageView holds a BitmapDrawable.
        waitFor { view.drawable is BitmapDrawable }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.view_select_2).visibility)
        val saved = saveAfterLoading(activity, R.id.tv_save)
        assertTrue(saved.width > 0)
    }

    @Test
    fun comicFaceWithoutAPictureShowsTheFailureDialog() {
        // The path names a file that is never written, so the screen has no picture to send.
        val activity = start<CartoonActivity>("type" to 1, "imageUri" to File(app.filesDir, "none.jpg").path)
        activity.findViewById<View>(R.id.rl_fgmh).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is app.dialog.core.common.FailureDialog)
        // Failing before any work starts must leave no loading dialog showing.
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<LoadingDialog>().none { it.isShowing })
    }

    @Test
    fun processingScreenSendsBothPicturesAndSavesTheResult() {
        // Type 7 gets two pictures, one pure red and one pure blue.
        val activity = start<PhotoProcessActivity>("type" to 7, "imageUri" to picture("a.png", Color.RED),
            "imageUri_one" to picture("b.png", Color.BLUE))
        val blend = saveAfterLoading(activity, R.id.tv_save).getPixel(2, 2)
        // The inputs are red 255/blue 0 and red 0/blue 255. Both channels landing in 40..215 shows
        // the saved pixel mixes the two pictures; for example, an even mix gives about 128 in
        // each.
        assertTrue(Color.red(blend) in 40..215 && Color.blue(blend) in 40..215)
    }

    @Test
    fun processingFailureShowsTheFailureDialog() {
        // A missing picture under type 2 must end in the failure dialog; save then must not finish
        // the screen.
        val activity = start<PhotoProcessActivity>("type" to 2, "imageUri" to File(app.filesDir, "none.jpg").path)
        waitFor { ShadowDialog.getLatestDialog() is app.dialog.core.common.FailureDialog }
        activity.findViewById<View>(R.id.tv_save).performClick()
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun livePhotoIsComposedUploadedPlayedAndSaved() {
        val activity = start<PictureComposeActivity>("type" to 5, "imageUri" to picture("live.png", Color.GREEN))
        val save = activity.findViewById<View>(R.id.tv_picture_hzp_save)
        save.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The first save comes before any video exists and must be refused with this toast.
        assertEquals("图像合成失败，请重新合成", ShadowToast.getTextOfLatestToast())
        val firstClick = System.currentTimeMillis()
        val video = activity.findViewById<CustomVideoView>(R.id.sv_picture_hzp_video)
        waitFor { video.visibility == View.VISIBLE }
        // The video view must point at a non-empty file on disk.
        assertTrue(File(shadowOf(video).videoPath).length() > 0)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_picture_hzp_picture).visibility)
        // Waits until 2100 ms have passed since the first click. For example, if the video
        // appeared 800 ms after it, this sleeps 1300 ms; maxOf makes the wait zero when more time
        // has passed.
        Thread.sleep(maxOf(0, firstClick + 2100 - System.currentTimeMillis()))
        save.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The save must add a video row whose path ends in .mp4.
        assertTrue(galleryPaths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).last().endsWith(".mp4"))
        (ShadowDialog.getLatestDialog() as SaveResultDialog).findViewById<View>(R.id.tv_rxrh_tip_sure).performClick()
        assertTrue(activity.isFinishing)
    }
}
