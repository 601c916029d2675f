/*
 * Tests the wardrobe flow. It covers picking pictures from the media store, previewing them and
 * saving them under a category, browsing them by tab and filter in WardrobeFragment, the camera
 * and album entries with their permission checks, and the star list. A ContentProvider registered
 * under the media authority serves a fixed list of file paths and keeps the last cursor it
 * returned, so a test can check that cursor was closed. Rows of a RecyclerView are reached through
 * row(), which drains the looper and forces a fixed-size measure and layout so view holders exist.
 */
package com.zennonia.jhtsz.asfxdz.hdrfdg

import android.Manifest
import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.util.common.common.SpUtil
import com.app.common.base.ui.PictureItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.camera.comic.ui.activity.ComicCameraActivity
import com.camera.comic.ui.activity.grantAllBelowAndroid11
import com.ixridex.wardrobe.ui.page.WardrobeBean
import com.permission.tip.dialog.PermissionTipDialog
import com.uikit.dialog.custom.common.ClothesDialog
import com.zennonia.jhtsz.asfxdz.frEdzf.StarActivity
import com.zs.camera.daisy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WardrobeTest {
    /**
     * Gives each test a fresh directory that is removed afterwards; the picture files created in
     * it are empty.
     */
    @get:Rule val folder = TemporaryFolder()

    /** The device's pictures as the media store lists them. */
    class Media : ContentProvider() {
        // Returning true lets Robolectric register the provider.
        override fun onCreate() = true
        // Ignores projection, selection and sort, returning one DATA row per entry of paths in
        // list order. Each query replaces last, so last always holds the newest cursor.
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) }; last = this }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        // Companion state is shared by every instance and every test; choosePictures clears paths
        // before refilling it.
        companion object { val paths = mutableListOf<String>(); var last: Cursor? = null }
    }

    /**
     * Idles first so pending adapter updates are applied. It then measures and lays out at exactly
     * 1080×4000 so holders are bound. The !! fails if the position is not laid out within that
     * height.
     */
    private fun RecyclerView.row(position: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Hosts the fragment in a plain AppCompatActivity. commitNow attaches it synchronously, so
     * requireView works as soon as this returns.
     */
    private fun wardrobe(): WardrobeFragment {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = WardrobeFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    private fun choosePictures(count: Int): ChoosePictureActivity {
        Media.paths.clear()
        // Creates p0.jpg … p(count−1).jpg and lists their paths in that order.
        repeat(count) { Media.paths.add(folder.newFile("p$it.jpg").path) }
        // MediaStore's authority is "media", so the screen's media queries reach Media.
        Robolectric.setupContentProvider(Media::class.java, "media")
        val activity = Robolectric.buildActivity(ChoosePictureActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        @Suppress("UNCHECKED_CAST") val adapter = grid.adapter as BaseQuickAdapter<Any, *>
        // A bare view carrying the select button's id is enough for the child-click listener to
        // tell which action was hit.
        val select = View(activity).apply { id = R.id.picture_action_select }
        // Calls the listener directly for adapter positions 1..count. Position 0 is skipped; the
        // restart test shows that data item 0 stays unchecked while the picked pictures sit at 1
        // and 2.
        for (position in 1..count) adapter.getOnItemChildClickListener()!!.onItemChildClick(adapter, select, position)
        return activity
    }

    @Test
    fun moreThanFiftyPicturesAreRefused() {
        // All 51 picks are accepted in the grid and shown in the counter; only the complete button
        // enforces the limit.
        val activity = choosePictures(51)
        assertEquals("51", activity.findViewById<TextView>(R.id.choose_picture_selected_quantity).text)
        activity.findViewById<View>(R.id.choose_picture_complete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("图片不能超过50张", ShadowToast.getTextOfLatestToast())
        // The refusal must start no activity.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun picksStayCheckedWhenTheGridReloadsOnReturnAndEachQueryIsClosed() {
        val activity = choosePictures(2)
        // Restarting the screen reloads the grid, which runs a new query; that query's cursor must
        // be closed afterwards.
        ShadowInstrumentation.getInstrumentation().callActivityOnRestart(activity)
        assertTrue(Media.last!!.isClosed)
        val grid = activity.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        // The reloaded data must keep both picks checked and leave the leading item unchecked.
        assertEquals(listOf(false, true, true), (grid.adapter as BaseQuickAdapter<*, *>).data.map { (it as PictureItem).isChecked })
    }

    @Test
    fun completeOpensThePreviewWithThePickedPictures() {
        val activity = choosePictures(3)
        // Deleting the first picture from the strip unchecks it in the grid.
        activity.findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).row(0)
            .findViewById<View>(R.id.checked_picture_delete).performClick()
        // Removing one of three strip entries must drop the counter from 3 to 2.
        assertEquals("2", activity.findViewById<TextView>(R.id.choose_picture_selected_quantity).text)
        activity.findViewById<View>(R.id.choose_picture_complete).performClick()
        // Waits 1.6 s of real time before draining the main looper.
        Thread.sleep(1600)
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoPreviewActivity::class.java.name, next.component!!.className)
        // With p0, p1 and p2 picked and strip row 0 removed, the extra must be exactly [p1, p0].
        // This fixes both which picture strip row 0 holds and the order of the list.
        assertEquals(listOf(Media.paths[1], Media.paths[0]), next.getStringArrayListExtra("imageUriList"))
    }

    @Test
    fun previewSavesPicturesThatTheWardrobeTabShowsUnderTheirCategory() {
        // Any strings are accepted as paths; the files need not exist for saving.
        val intent = Intent().putStringArrayListExtra("imageUriList", arrayListOf("/a.jpg", "/b.jpg"))
        val preview = Robolectric.buildActivity(PhotoPreviewActivity::class.java, intent).setup().get()
        preview.findViewById<RecyclerView>(R.id.preview_categories).row(1).performClick() // 下装
        preview.findViewById<RecyclerView>(R.id.preview_sections).row(3)
            .findViewById<View>(R.id.vdfjzrdwqde_tv).performClick() // 长裙
        preview.findViewById<View>(R.id.preview_save).performClick()
        // Saving must finish the preview.
        assertTrue(preview.isFinishing)

        // A new fragment must read what the preview saved, so the two screens share stored data.
        val view = wardrobe().requireView()
        // Looks up the first child of the group on every call instead of keeping it, and returns
        // that list's adapter data.
        fun shown(): List<WardrobeBean> {
            val rv = view.findViewById<LinearLayout>(R.id.ll_wardrobe_group).getChildAt(0) as RecyclerView
            @Suppress("UNCHECKED_CAST") return (rv.adapter as BaseQuickAdapter<WardrobeBean, *>).data
        }
        // The tab shown at start holds none of the saved pictures.
        assertEquals(0, shown().size) // 上衣
        view.findViewById<View>(R.id.fl_wardrobe_xiazhuang).performClick()
        // Both pictures appear in the order they were passed to the preview.
        assertEquals(listOf("/a.jpg", "/b.jpg"), shown().map { it.picture })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.iv_wardrobe_xiazhuang).visibility)
        val left = view.findViewById<RecyclerView>(R.id.recycler_wardrobe_left)
        left.row(1).performClick() // 短下装
        // A different left-hand filter hides both pictures.
        assertEquals(0, shown().size)
        left.row(3).performClick() // 长裙
        // Each saved item carries the section name picked in the preview.
        assertEquals(listOf("长裙", "长裙"), shown().map { it.name })
        (view.findViewById<LinearLayout>(R.id.ll_wardrobe_group).getChildAt(0) as RecyclerView).row(1).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ClothesDialog
        assertEquals("长裙", dialog.findViewById<TextView>(R.id.tv_clothes_name).text)
    }

    @Test
    fun addOffersTheCameraThatOpensInTakeModeOnceAllowed() {
        // With CAMERA already granted, the camera entry must start the camera screen directly,
        // with isTake set to true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val fragment = wardrobe()
        fragment.requireView().findViewById<View>(R.id.tv_wardrobe_right_add).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_add_camera).performClick()
        val next = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(ComicCameraActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("isTake", false))
    }

    @Test
    fun albumBelowAndroid11OpensChoosePicturesOnceWhenBothStoragePermissionsAreGranted() {
        val fragment = wardrobe()
        // The names returned by the helper are counted, so a second start of the picker inside the
        // block fails the test.
        val started = grantAllBelowAndroid11(fragment.requireActivity()) {
            fragment.requireView().findViewById<View>(R.id.tv_wardrobe_right_add).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_add_album).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_cancle).performClick()
        }
        assertEquals(1, started.count { it == ChoosePictureActivity::class.java.name })
    }

    @Test
    fun albumAsksForFileAccessAndOpensChoosePicturesOnlyOnceItIsHeld() {
        val app = RuntimeEnvironment.getApplication()
        // Registers an external storage directory so storage lookups have one to find.
        ShadowEnvironment.addExternalDir(folder.root.path)
        val ops = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // Sets this app's MANAGE_EXTERNAL_STORAGE op mode for its own uid and package.
        fun fileAccess(mode: Int) = ops.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode)
        // With file access refused, the album entry must show the permission tip dialog instead of
        // the picker.
        fileAccess(AppOpsManager.MODE_ERRORED)
        val fragment = wardrobe()
        fragment.requireView().findViewById<View>(R.id.tv_wardrobe_right_add).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_add_album).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is PermissionTipDialog)
        assertEquals("无法使用存储权限", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.permission_tip_wm_title).text)
        // Result code and data are the same in both calls to onActivityResult, so only the op mode
        // decides the outcome. While access is still refused, the first call must only toast.
        fragment.onActivityResult(1001, 0, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("无法使用文件权限", ShadowToast.getTextOfLatestToast())
        fileAccess(AppOpsManager.MODE_ALLOWED)
        fragment.onActivityResult(1001, 0, null)
        // Once the op is allowed, the same call must open the picker.
        assertEquals(ChoosePictureActivity::class.java.name, shadowOf(fragment.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun starTapStoresItsPositionAndCloses() {
        val activity = Robolectric.buildActivity(StarActivity::class.java).setup().get()
        activity.findViewById<RecyclerView>(R.id.recyclerView).row(2).performClick()
        // Tapping row 2 stores 3, one more than the position, before the screen finishes.
        assertEquals(3, SpUtil.getInt("star_position"))
        assertTrue(activity.isFinishing)
    }
}
