/*
 * Tests the photo flow under Robolectric. It covers the feature page for each type, its
 * storage-permission paths and the picker, which lists MediaStore pictures behind a camera tile.
 * It also covers single and two-picture selection, the screen each type opens next, and the camera
 * screen. setUp inserts five MediaStore entries, of which only three are expected in the list,
 * newest first. tap lays the list out before clicking a row, and next presses the sure button and
 * returns the started intent, if any.
 */
package com.camera.comic.ui.activity

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.di.appModule
import com.airbnb.lottie.LottieAnimationView
import com.bramerel.editor.ui.feature.display.FunctionalDisplayActivity
import com.zennonia.jhtsz.asfxdz.adfgcu.ifdfz.CartoonActivity
import com.zennonia.jhtsz.asfxdz.adfgcu.ifdfz.PhotoProcessActivity
import com.app.main.module.ui.activity.PictureComposeActivity
import com.zs.camera.daisy.R
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** Runs [ask] as Android 10 would, grants all that it asks for and lists the activities started. */
internal fun grantAllBelowAndroid11(activity: Activity, ask: () -> Unit): List<String?> {
    // SDK_INT is set to Q only while ask runs, so the code takes its pre-Android-11 branch. The
    // finally block restores it even if ask throws.
    val sdk = Build.VERSION.SDK_INT
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
    try {
        ask()
    } finally {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
    // Answers the last permission request with an array of zeros, which is PERMISSION_GRANTED for
    // each permission asked.
    val asked = shadowOf(activity).lastRequestedPermission
    @Suppress("DEPRECATION")
    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
    shadowOf(Looper.getMainLooper()).idle()
    // Collects every started activity into a list of class names. The sequence ends at the first
    // null.
    return generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PhotoPickerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var oldest: String
    private lateinit var older: String
    private lateinit var newer: String

    /**
     * Five entries are inserted in this order. The listing test expects only newer, older and
     * oldest back, so the GIF and the entry whose file was deleted are left out.
     */
    @Before
    fun setUp() {
        startKoin { androidContext(app); modules(appModule()) }
        oldest = mediaPicture("oldest.jpeg")
        mediaPicture("moving.gif")
        older = mediaPicture("older.jpg")
        File(mediaPicture("gone.jpg")).delete()
        newer = mediaPicture("newer.png")
    }

    /** A picture that the gallery lists, written where MediaStore puts it. */
    private fun mediaPicture(name: String): String {
        // Only the display name is given. The provider assigns the file path, which is read back
        // from the DATA column.
        val values = ContentValues().apply { put(MediaStore.Images.Media.DISPLAY_NAME, name) }
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        // Writes PNG bytes whatever extension the name has.
        app.contentResolver.openOutputStream(uri)!!.use { it.write(File(picture("tmp.png")).readBytes()) }
        return app.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Writes an 8 by 8 PNG into the app's files directory and returns its path.
     */
    private fun picture(name: String) = File(app.filesDir, name).apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    /**
     * The type extra decides how many pictures may be picked and which screen comes next.
     */
    private fun picker(type: Int): PhotoPickerActivity =
        Robolectric.buildActivity(PhotoPickerActivity::class.java, Intent(app, PhotoPickerActivity::class.java).putExtra("type", type))
            .setup().get()

    private fun tap(activity: Activity, position: Int, id: Int) {
        val rv = activity.findViewById<RecyclerView>(R.id.rv)
        // Measures and lays out the list at 1080 by 1920 so that view holders exist for the tapped
        // positions. Without layout, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun next(activity: Activity): Intent? {
        activity.findViewById<TextView>(R.id.tv_sure).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Returns null when pressing sure starts nothing.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun featurePageShowsTheTypeAndUseNowOpensThePickerWithIt() {
        // Adds an external storage directory for the feature page to use.
        ShadowEnvironment.addExternalDir("external")
        val page = Robolectric.buildActivity(FunctionalDisplayActivity::class.java,
            Intent(app, FunctionalDisplayActivity::class.java).putExtra("type", 5)).setup().get()
        assertEquals("活照片", page.findViewById<TextView>(R.id.functional_display_title).text)
        assertEquals("智能图片插帧功能，让你的图片“动”起来", page.findViewById<TextView>(R.id.functional_display_message).text)
        // Type 5 shows the Lottie animation in place of the static image.
        assertEquals(View.GONE, page.findViewById<View>(R.id.iv_functional_display).visibility)
        val lottie = page.findViewById<LottieAnimationView>(R.id.lottie_functional_display)
        // The composition loads in the background, so this polls up to 250 rounds of 20 ms, about
        // 5 s.
        repeat(250) { if (lottie.composition == null) Thread.sleep(20).also { shadowOf(Looper.getMainLooper()).idle() } }
        assertEquals(1, lottie.composition!!.layers.size)
        page.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(page).nextStartedActivity
        assertEquals(PhotoPickerActivity::class.java.name, started.component!!.className)
        assertEquals(5, started.getIntExtra("type", 0))
        // Starting the picker also finishes the feature page.
        assertTrue(page.isFinishing)

        val score = Robolectric.buildActivity(FunctionalDisplayActivity::class.java,
            Intent(app, FunctionalDisplayActivity::class.java).putExtra("type", 14)).setup().get()
        assertEquals("图片评分", score.findViewById<TextView>(R.id.functional_display_title).text)
        // Type 14 shows the static image and hides the animation.
        assertEquals(View.VISIBLE, score.findViewById<View>(R.id.iv_functional_display).visibility)
        assertEquals(View.GONE, score.findViewById<View>(R.id.lottie_functional_display).visibility)
    }

    @Test
    fun featurePageWithoutAllFilesAccessAsksThenSaysItCannot() {
        ShadowEnvironment.addExternalDir("external")
        // Denies all-files access through the app op, so the page must ask for it.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            android.os.Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        val page = Robolectric.buildActivity(FunctionalDisplayActivity::class.java,
            Intent(app, FunctionalDisplayActivity::class.java).putExtra("type", 1)).setup().get()
        page.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        // On this dialog, bt_cancle leads to the settings screen for all-files access, opened for
        // a result.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_cancle).performClick()
        val settings = shadowOf(page).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
        // Coming back cancelled, with access still denied, gives the toast and leaves the page
        // open.
        shadowOf(page).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("无法使用文件权限", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
    }

    @Test
    fun featurePageBelowAndroid11OpensThePickerOnceWhenBothStoragePermissionsAreGranted() {
        val page = Robolectric.buildActivity(FunctionalDisplayActivity::class.java,
            Intent(app, FunctionalDisplayActivity::class.java).putExtra("type", 1)).setup().get()
        val started = grantAllBelowAndroid11(page) {
            page.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_cancle).performClick()
        }
        // Both storage permissions are answered in one request, and the picker must start exactly
        // once, not once per permission.
        assertEquals(1, started.count { it == PhotoPickerActivity::class.java.name })
    }

    @Test
    fun listsPicturesNewestFirstAfterTheCameraTileAndASinglePickToggles() {
        val activity = picker(1)
        // Position 0 is the camera tile, with an empty url and item type 4. The pictures follow
        // newest first, with item type 1.
        assertEquals(listOf("", newer, older, oldest), activity.getImageAdapter()!!.data.map { it.url })
        assertEquals(listOf(4, 1, 1, 1), activity.getImageAdapter()!!.data.map { it.itemType })
        tap(activity, 1, R.id.iv)
        // In single-pick mode a second tap replaces the first pick, and tapping the picked one
        // again clears it.
        tap(activity, 2, R.id.iv)
        assertEquals(listOf(older), activity.getSelectedPaths())
        tap(activity, 2, R.id.iv)
        assertTrue(activity.getSelectedPaths().isEmpty())
        // With nothing picked, sure starts nothing and shows a toast.
        assertEquals(null, next(activity))
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun typeSevenTakesTwoAndRefusesAThird() {
        val activity = picker(7)
        // A dialog exists, but it is not showing when the type 7 picker opens.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        tap(activity, 2, R.id.iv)
        tap(activity, 1, R.id.iv)
        // Picks older, then newer, and the sure button shows the count out of 2.
        assertEquals("下一步2/2", activity.findViewById<TextView>(R.id.tv_sure).text)
        tap(activity, 3, R.id.iv)
        assertEquals("至多选择2张照片哦~", ShadowToast.getTextOfLatestToast())
        // Dropping older frees a slot, so oldest can be picked next.
        tap(activity, 2, R.id.iv)
        assertEquals("下一步1/2", activity.findViewById<TextView>(R.id.tv_sure).text)
        tap(activity, 3, R.id.iv)
        val started = next(activity)!!
        assertEquals(PhotoProcessActivity::class.java.name, started.component!!.className)
        // The extras follow the order of the remaining picks: newer first, then oldest.
        assertEquals(newer, started.getStringExtra("imageUri"))
        assertEquals(oldest, started.getStringExtra("imageUri_one"))
    }

    @Test
    fun nextOpensTheScreenOfTheType() {
        // Each of these types must open its screen with the same type and the first picture.
        val screens = mapOf(1 to CartoonActivity::class.java, 2 to PhotoProcessActivity::class.java,
            5 to PictureComposeActivity::class.java, 8 to PhotoProcessActivity::class.java,
            9 to PictureComposeActivity::class.java, 13 to PhotoProcessActivity::class.java)
        for ((type, screen) in screens) {
            val activity = picker(type)
            tap(activity, 1, R.id.iv)
            val started = next(activity)!!
            assertEquals(screen.name, started.component!!.className)
            assertEquals(type, started.getIntExtra("type", 0))
            assertEquals(newer, started.getStringExtra("imageUri"))
        }
        val age = picker(4)
        tap(age, 1, R.id.iv)
        // Type 4 starts nothing at first and shows the age dialog instead. Its sure button starts
        // processing with target_age 5.
        assertEquals(null, next(age))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_age_select_sure).performClick()
        val started = shadowOf(age).nextStartedActivity
        assertEquals(PhotoProcessActivity::class.java.name, started.component!!.className)
        assertEquals(5, started.getIntExtra("target_age", 0))
    }

    @Test
    fun cameraTileTakesAPhotoThatBecomesThePick() {
        // With camera permission granted, the camera tile opens ComicCameraActivity for a result
        // with isTake set.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = picker(2)
        tap(activity, 0, R.id.ll_cammera)
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ComicCameraActivity::class.java.name, camera.intent.component!!.className)
        assertTrue(camera.intent.getBooleanExtra("isTake", false))
        val shot = picture("shot.jpg")
        // The photo path returned in imageUri becomes the only pick, and sure passes it on.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", shot))
        assertEquals(listOf(shot), activity.getSelectedPaths())
        assertEquals(shot, next(activity)!!.getStringExtra("imageUri"))
    }

    @Test
    fun cameraFlashSwapsItsIconAndEvent111ClosesIt() {
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java,
            Intent(app, ComicCameraActivity::class.java).putExtra("isTake", true)).setup().get()
        val light = camera.findViewById<ImageView>(R.id.iv_light)
        // The icon starts as flash on, and one click swaps it to flash off.
        assertEquals(R.drawable.c_bqh_icon_flash_on, shadowOf(light.drawable).createdFromResId)
        light.performClick()
        assertEquals(R.drawable.c_bqh_icon_flash_off, shadowOf(light.drawable).createdFromResId)
        // Posting the string 111 on the default EventBus finishes the camera screen.
        EventBus.getDefault().post("111")
        assertTrue(camera.isFinishing)
    }
}
