/*
 * Lets the user pick pictures from the device's image store in a four-column grid, keeps the
 * chosen paths in a horizontal strip, and hands them to PhotoPreviewActivity. loadImages rebuilds
 * the items list that the grid adapter shows. selectedPaths is the one ordered record of choices,
 * and both the grid's check marks and the strip are drawn from it. Grid toggles and strip
 * deletions both edit selectedPaths and then push it to the strip adapter, while each reload
 * re-derives check marks from it. Tapping the camera child view runs a permission check before
 * opening the camera screen.
 */
package com.zennonia.jhtsz.asfxdz.hdrfdg

import com.camera.comic.ui.activity.ComicCameraActivity as CameraActivity
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ads.common.base.DailyBillItem
import com.app.common.base.ui.PermissionDialog
import com.app.common.base.ui.PictureItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tools.common.utils.ClickUtils
import com.tools.common.utils.PermissionUtils
import com.tools.common.utils.PictureBarHelper
import com.tools.common.utils.SpUtils
import com.tools.common.utils.ToastUtils
import com.zennonia.jhtsz.asfxdz.wedfxdr.BaseActivity
import com.widget.common.dialog.RationaleDialog
import com.zs.camera.daisy.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

class ChoosePictureActivity : BaseActivity() {
    /**
     * Stays null until initAdapter builds it, which is why every use goes through a safe call or
     * !!.
     */
    private var pictureAdapter: PictureAdapter? = null
    private var checkedAdapter = CheckedPictureAdapter()
    /**
     * The same list instance is given to the grid adapter and refilled in place by loadImages.
     */
    private val items: MutableList<PictureItem> = mutableListOf()

    override fun initV(savedInstanceState: Bundle?) {
        SpUtils.putBoolean("isFirst", true)
        SpUtils.putBoolean("isFirst3", true)
        
        val choosePictureRl = findViewById<RelativeLayout>(R.id.choose_picture_rl)
        PictureBarHelper.attach(this, choosePictureRl)
        PictureBarHelper.setup(this)
        DailyBillItem.showBanner(this, findViewById(R.id.fl_a_container))

        intent.getStringExtra("again")

        // The span of 4 here is the full-row width that getSpanSize returns for view type 2.
        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).layoutManager = gridLayoutManager
        // With no item animator, notifyItemChanged after a toggle redraws the cell at once instead
        // of cross-fading it.
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).itemAnimator = null

        val checkedLayoutManager = LinearLayoutManager(this)
        checkedLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).layoutManager = checkedLayoutManager
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).itemAnimator = null
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).adapter = checkedAdapter

        refreshPictures()

        val close = findViewById<ImageView>(R.id.choose_picture_close)
        ClickUtils.setOnEventClickListener(close, object : ClickUtils.OnEventClickListener {
            override fun onEventClick() {
                finish()
            }
        })

        val complete = findViewById<TextView>(R.id.choose_picture_complete)
        ClickUtils.setOnEventClickListener(complete, object : ClickUtils.OnEventClickListener {
            override fun onEventClick() {
                // Checked only on completion, not while selecting: 51 paths shows the toast and
                // keeps the screen, while 50 goes on to the preview.
                if (selectedPaths.size > 50) {
                    ToastUtils.showShort("图片不能超过50张")
                } else {
                    DailyBillItem.runSafely(this@ChoosePictureActivity) {
                        showLoading(R.string.ads_loading)

                        // After a fixed 1.2 second wait the loading view is hidden, the selected
                        // paths are passed under the key imageUriList, and this screen closes.
                        GlobalScope.launch {
                            delay(1200L)

                            hideLoading()

                            val intent = Intent(this@ChoosePictureActivity, PhotoPreviewActivity::class.java)
                            intent.putStringArrayListExtra("imageUriList", selectedPaths)
                            startActivity(intent)
                            finish()
                        }
                    }
                }
            }
        })

        checkedAdapter.setDeleteListener(object : CheckedPictureAdapter.DeleteListener {
            override fun delete(position: Int) {
                DailyBillItem.runAction(this@ChoosePictureActivity) {
                    // The grid item is found by path, not position, because a strip position does
                    // not match a grid position; the !! needs some grid item to still hold that
                    // path.
                    val item = items.findLast { it.path == selectedPaths[position] }
                    item!!.isChecked = false
                    pictureAdapter!!.notifyDataSetChanged()

                    // The path was read by position above, so it is removed only after the grid
                    // item has been unchecked.
                    selectedPaths.removeAt(position)
                    checkedAdapter.setNewData(selectedPaths)

                    findViewById<TextView>(R.id.choose_picture_selected_quantity).text = selectedPaths.size.toString()
                }
            }
        })
    }

    /**
     * Reloads on return, for example from the camera screen, so new files appear while existing
     * selections stay checked.
     */
    override fun onRestart() {
        super.onRestart()
        refreshPictures()
    }

    companion object {
        /**
         * Only the view type decides the span: type 2 takes all four columns, and types 1 and
         * anything else take one cell.
         */
        private fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
            when (viewType) {
                1 -> return 1
                // view type 2 fills the whole row of four columns
                2 -> return 4
                else -> return 1
            }
        }
    }

    /**
     * Holds paths in the order they were checked, and that order is also the strip's order;
     * unchecking removes the first equal path.
     */
    private val selectedPaths: ArrayList<String> = ArrayList()

    override fun initAdapter() {
        pictureAdapter = PictureAdapter(this, items)
        // Lets the grid size each cell by view type through getSpanSize.
        pictureAdapter?.setGridSpanSizeLookup(Companion::getSpanSize)
        pictureAdapter?.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).adapter = pictureAdapter
    }

    @SuppressLint("Recycle")
    private fun loadImages(context: Context): List<String>? {
        val result: MutableList<String> = ArrayList()

        items.clear()
        items.add(PictureItem(4))

        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(uri, null, null, null, null)

        if (cursor == null || cursor.count <= 0) {
            cursor?.close()
            return null
        }

        while (cursor.moveToNext()) {
            val imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            // Takes the text after the last dot, so "/x/a.JPG" gives "JPG", which lowercases to
            // "jpg" and is kept; a path with no dot has lastIndexOf -1, so the whole path becomes
            // the extension.
            val extension = imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length)
            val lowercase = extension.lowercase()
            when (lowercase) {
                "png", "jpeg", "jpg", "bmp" -> {}
                else -> continue
            }

            val file = File(imagePath)
            // Rows whose file is no longer on disk are skipped.
            if (!file.exists()) {
                continue
            }

            result.add(imagePath)
        }
        cursor.close()
        // The query gives no sort order, so the grid shows rows in reverse of cursor order, after
        // the seed entry at index 0. Pictures still selected stay checked.
        val reversed = result.reversed()
        for (path: String in reversed) {
            val item = PictureItem(path, 1)
            item.isChecked = path in selectedPaths
            items.add(item)
        }
        return result
    }

    private val requiredPermissions = arrayOf(Manifest.permission.CAMERA)

    @SuppressLint("CheckResult")
    private fun checkCameraPermission() {
        if (PermissionUtils.hasPermissions(requiredPermissions, this)) {
            openCamera()
        } else if (!SpUtils.getBoolean("isHomeFragmentReqPer2")) {
            val dialog = RationaleDialog(this, 2)
            dialog.setCallback(object : RationaleDialog.Callback {
                override fun onConfirm() {
                    SpUtils.putBoolean("isHomeFragmentReqPer2", true)

                    // requestEach emits one Permission per requested name, so with only CAMERA
                    // here the handler runs once.
                    RxPermissions(this@ChoosePictureActivity)
                        .requestEach(*requiredPermissions)
                        .subscribe { result ->
                            handlePermissionResult(result)
                        }
                }
            })
            dialog.show()
        } else {
            if (PermissionUtils.hasPermissions(requiredPermissions, this)) {
                openCamera()
            } else {
                showPermissionDialog()
            }
        }
    }

    /**
     * Both denial cases, whether or not a rationale should be shown, lead to the same
     * PermissionDialog.
     */
    private fun handlePermissionResult(result: Permission) {
        if (result.granted) {
            // All granted
            openCamera()

        } else if (result.shouldShowRequestPermissionRationale) {
            // Some denied, but rationale suggested
            showPermissionDialog()

        } else {
            // Some denied, and no rationale—likely permanently denied
            showPermissionDialog()
        }
    }

    private fun openCamera() {
        val intent = Intent(this, CameraActivity::class.java)
        // Opens the camera screen with the extra isTake set to true.
        intent.putExtra("isTake", true)
        startActivity(intent)
    }

    private var permissionDialog: PermissionDialog? = null
    private fun showPermissionDialog() {
        // A new dialog is made on each call and the field keeps only the latest one.
        permissionDialog = PermissionDialog(this, 1)
        permissionDialog!!.show()
    }

    @SuppressLint("CheckResult")
    private fun refreshPictures() {
        loadImages(this)
        pictureAdapter?.setNewData(items)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_choosepicture
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Reads from the adapter's own data, which is the items list after setNewData.
        val item = adapter.data[position] as PictureItem
        when (view.id) {
            R.id.picture_item_camera -> checkCameraPermission()

            R.id.picture_action_select -> {
                // Flips the item's flag first, then mirrors the new state into selectedPaths.
                item.isChecked = !item.isChecked
                if (item.isChecked) {
                    selectedPaths.add(item.path)
                } else {
                    selectedPaths.remove(item.path)
                }
                pictureAdapter?.notifyItemChanged(position)

                checkedAdapter.setNewData(selectedPaths)
                // The complete button is enabled only while at least one path is selected, and the
                // strip scrolls to the newest one, index size - 1.
                if (selectedPaths.size > 0) {
                    findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).smoothScrollToPosition(selectedPaths.size - 1)
                    val complete = findViewById<TextView>(R.id.choose_picture_complete)
                    complete.isEnabled = true
                } else {
                    val complete = findViewById<TextView>(R.id.choose_picture_complete)
                    complete.isEnabled = false
                }

                findViewById<TextView>(R.id.choose_picture_selected_quantity).text = selectedPaths.size.toString()
            }
        }
    }
}
