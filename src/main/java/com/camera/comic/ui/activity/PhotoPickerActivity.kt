/*
 * Shows device images in a four-column grid and lets the user pick one photo, or two when the type
 * extra is 7. It then launches a processing screen for the choice. initViews reads the type,
 * builds the adapter over imageBeans and fills that list through loadImages, which queries
 * MediaStore. Taps on grid children go to onItemChildClick, which keeps selectedPositions, the
 * adapter's selection and either selectedUrls (type 7) or selectedPaths (other types) in step. The
 * camera child asks for the camera permission and starts ComicCameraActivity for a result.
 * onActivityResult registers the new file, reloads the grid and preselects it, and the confirm
 * button runs goToNextStep after an ad.
 */
package com.camera.comic.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ads.common.helper.attachAd
import com.ads.common.helper.runAfterAd
import com.app.common.util.ClickUtils
import com.app.common.util.PermissionUtils
import com.app.common.util.SpUtils
import com.app.common.util.StatusBarUtils
import com.app.common.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dccgt.jhxdrzgdx.nbxfdx.PhotoPickerPresenter
import com.ergx.jhxdr.jhxdrg.PhotoItem
import com.permission.core.request.PermissionHelper
import com.tgxrdz.jxdrfz.jxfzds.PhotoPickerAdapter
import com.zennonia.jhtsz.asfxdz.adfgcu.ifdfz.CartoonActivity as PhotoEditActivity
import com.zennonia.jhtsz.asfxdz.adfgcu.ifdfz.PhotoProcessActivity as PhotoResultActivity
import com.zennonia.jhtsz.asfxdz.adfgcu.ifdfz.PhotoProcessActivity
import com.app.main.module.ui.activity.PictureComposeActivity as PhotoStyleActivity
import com.zennonia.jhtsz.asfxdz.adfgcu.ifdfz.PhotoProcessActivity as PhotoEffectActivity
import com.zennonia.jhtsz.asfxdz.wedfxdr.BasePresenterActivity as BaseActivity
import com.widget.common.dialog.AgeSelectDialog
import com.widget.common.dialog.LoadingDialog
import com.widget.common.dialog.PermissionDialog
import com.widget.common.dialog.PermissionRationaleDialog
import com.zs.camera.daisy.R
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

class PhotoPickerActivity : BaseActivity<PhotoPickerPresenter>() {
    private var imageAdapter: PhotoPickerAdapter? = null
    private var permissionDialog: PermissionDialog? = null
    private var ageDialog: AgeSelectDialog? = null
    /**
     * When true, camera taps and most forward navigations post the string event "111" on the
     * default EventBus. It is set from the isCameraToGallery extra in initViews.
     */
    private var postEventEnabled = false
        private set
    private var loadingDialog: LoadingDialog? = null

    /**
     * Request code that onActivityResult matches to recognise the camera screen's result.
     */
    private val cameraRequestCode = 1
    /**
     * Read from the type extra, default 1. 7 selects two-photo mode and any other value
     * single-photo mode. Values below 20 also get a leading grid item in loadImages.
     */
    private var pickType = 1
    private val imageBeans = mutableListOf<PhotoItem>()
    /**
     * Adapter positions currently selected; only the keys matter, since every stored value is
     * true. Its size drives the n/2 counter in type 7.
     */
    private val selectedPositions = mutableMapOf<Int, Boolean>()
    /**
     * Type 7 selections in tap order; goToNextStep sends index 0 as imageUri and index 1 as
     * imageUri_one.
     */
    private val selectedUrls = mutableListOf<String>()
    /**
     * Single-mode selection; it holds at most one path, and goToNextStep uses its first entry.
     */
    private val selectedPaths = mutableListOf<String>()

    private val permissions = arrayOf(Manifest.permission.CAMERA)

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // bean is read before the view id is checked, so i must be a valid data index even for the
        // camera child.
        val bean = adapter.data[i] as PhotoItem
        when (view.id) {
            R.id.ll_cammera -> {
                if (postEventEnabled) {
                    EventBus.getDefault().post("111")
                }
                checkPermissions()
            }

            R.id.iv -> {
                // Two-photo mode: a tap toggles the item, and adds it only while fewer than two
                // are chosen. For example, tapping positions 3 then 5 gives [url3, url5] and the
                // label 2/2; a third tap only shows a toast and leaves the selection as it is.
                if (pickType == 7) {
                    if (selectedPositions.containsKey(i)) {
                        selectedPositions.remove(i)
                        imageAdapter!!.deselect(i)
                        selectedUrls.remove(bean.url)
                    } else {
                        if (selectedPositions.size < 2) {
                            selectedPositions[i] = true
                            selectedUrls.add(bean.url)
                            imageAdapter!!.selectItem(i, true)
                        } else {
                            ToastUtils.show("至多选择2张照片哦~")
                        }
                    }
                    adapter.notifyItemChanged(i)
                    if (selectedPositions.isEmpty()) {
                        findViewCached<TextView>(R.id.tv_sure).text = "下一步0/2"
                    } else {
                        findViewCached<TextView>(R.id.tv_sure).text = "下一步${selectedPositions.size}/2"
                    }
                } else {
                    // Single mode: tapping the already selected item clears everything and returns
                    // early, so nothing stays chosen.
                    if (selectedPositions.containsKey(i)) {
                        selectedPositions.clear()
                        imageAdapter!!.clearSelection()
                        selectedPaths.clear()
                        adapter.notifyItemChanged(i)
                        return
                    }
                    // Otherwise the old choice is dropped before the new one is recorded. A full
                    // refresh is used because the old row's position is gone once the map is
                    // cleared.
                    selectedPositions.clear()
                    imageAdapter!!.clearSelection()
                    selectedPaths.clear()
                    selectedPositions[i] = true
                    selectedPaths.add(bean.url)
                    imageAdapter!!.selectSingle(i, true)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the camera screen that carries data is handled; the file path
        // arrives as the imageUri string extra.
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK && data != null) {
            val imageUri = data.getStringExtra("imageUri")
            imageUri?.let { imagePath ->
                // OPPO、小米 Android 10 及以上不写入媒体库
                if (Build.MANUFACTURER.uppercase().equals("OPPO") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                    Build.MANUFACTURER.uppercase().equals("XIAOMI") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                } else {
                    // Any failure of the MediaStore insert is swallowed, so the scan broadcast and
                    // reselection below still run.
                    try {
                        val values = ContentValues()
                        values.put(MediaStore.Images.Media.DATA, imagePath)
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    } catch (e: java.lang.Exception) {

                    }
                }
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + imagePath)
                    )
                )
                // The grid is rebuilt one second later through a Handler bound to the current
                // thread's looper, not at once.
                Handler().postDelayed({ loadImages(this@PhotoPickerActivity) }, 1000)
                // Selection is reset and position 1 is marked. Position 0 holds the leading item
                // from loadImages, and position 1 holds the first entry of the reversed query
                // list, which the code treats as the new photo.
                imageAdapter!!.clearSelection()
                selectedUrls.clear()
                selectedPaths.clear()
                selectedPositions.clear()
                selectedPositions[1] = true
                if (pickType == 7) {
                    selectedUrls.add(imagePath)
                    imageAdapter!!.selectItem(1, true)
                    findViewCached<TextView>(R.id.tv_sure).text = "下一步1/2"
                } else {
                    selectedPaths.add(imagePath)
                    imageAdapter!!.selectSingle(1, true)
                    findViewCached<TextView>(R.id.tv_sure).text = "下一步"
                }
                imageAdapter?.notifyItemChanged(1)
            }
        }
    }
    /**
     * 跳转拍照页面
     */
    private fun openCamera() {
        // The isTake extra goes to the camera screen, whose result comes back through
        // onActivityResult under cameraRequestCode.
        val intent = Intent(this, ComicCameraActivity::class.java).apply {
            putExtra("isTake", true)
        }
        startActivityForResult(intent, cameraRequestCode)
    }

    override fun getLayoutId() = R.layout.activity_photo_picker

    override fun createPresenter(): PhotoPickerPresenter = getViewModel()

    override fun initViews(bundle: Bundle?) {
        StatusBarUtils.setPaddingTop(this, findViewCached<RelativeLayout>(R.id.rl))
        StatusBarUtils.setDarkMode(this)
        pickType = intent.getIntExtra("type", 1)
        intent.getStringExtra("again")
        setCameraToGallery(intent.getBooleanExtra("isCameraToGallery", false))

        val layoutManager: GridLayoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        findViewCached<RecyclerView>(R.id.rv).layoutManager = layoutManager
        findViewCached<RecyclerView>(R.id.rv).itemAnimator = null
        // The adapter holds imageBeans itself, so loadImages only has to refill that list and
        // notify.
        imageAdapter = PhotoPickerAdapter(this, imageBeans, pickType)
        findViewCached<RecyclerView>(R.id.rv).adapter = imageAdapter
        // For type 7, a loading dialog is shown here until loadImages has listed the pictures.
        if (pickType == 7) {
            findViewCached<TextView>(R.id.tv_sure).text = "下一步0/2"
            loadingDialog = loadingDialog ?: LoadingDialog(this)
            loadingDialog?.show()
        } else {
            findViewCached<TextView>(R.id.tv_sure).text = "下一步"
        }
        // loadImages runs on the calling thread, and the dialog is dismissed as soon as it
        // returns.
        loadImages(this)
        loadingDialog?.dismiss()
        // Span sizes come from PickerSpanSizeLookup, keyed on item type.
        imageAdapter!!.setGridSpanSizeLookup(PickerSpanSizeLookup())
        imageAdapter!!.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int -> onItemChildClick(adapter, view, position) }
        attachAd(this, findViewCached<FrameLayout>(R.id.fl_container))
    }

    fun setCameraToGallery(enabled: Boolean) {
        // Decides whether camera taps and forward navigation post on EventBus.
        this.postEventEnabled = enabled
    }

    override fun onReady() {

    }

    override fun setListeners() {
        findViewCached<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

        ClickUtils.bindClick(findViewCached<TextView>(R.id.tv_sure), object : ClickUtils.OnClickListener {
            override fun onClick() {
                // goToNextStep is run through runAfterAd rather than called directly.
                runAfterAd(this@PhotoPickerActivity) { goToNextStep() }
            }
        })
    }


    private fun showPermissionDialog() {
        // Builds PermissionDialog with argument 1; its confirm action hands off to
        // PermissionUtils.onDismiss.
        permissionDialog = PermissionDialog(this, 1).apply {
            setOnConfirm(object : PermissionDialog.Callback {
                override fun onConfirm() {
                    PermissionUtils.onDismiss(this@PhotoPickerActivity)
                }
            })
            show()
        }
    }

    /**
     * Returns the list itself, so callers see later changes to it.
     */
    fun getSelectedPaths() = selectedPaths

    @Suppress("DEPRECATION")
    private fun loadImages(context: Context): List<String>? {
        imageBeans.clear()

        if (pickType < 20) {
            // For types under 20, a leading item is inserted, which moves every photo to position
            // 1 and up.
            imageBeans.add(PhotoItem(4))
        }
        val list: MutableList<String> = mutableListOf<String>()
        val queryUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = context.contentResolver
        contentResolver.query(queryUri, null, null, null, null)?.use { cursor ->
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    // The extension is the text after the last dot. With no dot, lastIndexOf gives
                    // -1, so the whole path is tested. For example, /sdcard/a.JPG yields JPG,
                    // which matches after lowercasing.
                    val extension = imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length)
                    if (extension.lowercase().equals("jpg") ||
                        extension.lowercase().equals("png") ||
                        extension.lowercase().equals("jpeg") ||
                        extension.lowercase().equals("bmp")
                    ) {
                        val file = File(imagePath)
                        // Rows whose file no longer exists on disk are dropped.
                        if (file.exists()) {
                            list.add(imagePath)
                        }
                    }
                }
                // Kept paths are added in reverse query order, so the last row returned appears
                // first, right after the leading item.
                for (path in list.reversed()) {
                    val item = PhotoItem(path, 1)
                    imageBeans.add(item)
                }
                imageAdapter?.notifyDataSetChanged()
                return list
            }
        }
        return null
    }

    @SuppressLint("CheckResult")
    private fun checkPermissions() {
        // If the camera permission is already held, the camera opens at once.
        if (PermissionUtils.hasPermissions(permissions, this)) {
            openCamera()
        } else {
            // The rationale dialog is shown only the first time. Once it has been confirmed, the
            // flag is set and later taps go straight to the check below.
            if (!SpUtils.getBoolean("isHomeFragmentReqPer2")) {
                PermissionRationaleDialog(this, 2).apply {
                    requestPermissions(object : PermissionRationaleDialog.PermissionCallback() {
                        override fun onConfirm() {
                            SpUtils.put("isHomeFragmentReqPer2", true)
                            // Each requested permission is reported on its own. A grant opens the
                            // camera, and both denial branches show PermissionDialog.
                            PermissionHelper(this@PhotoPickerActivity)
                                .requestEach(*permissions)
                                .subscribe { permission ->
                                    if (permission.granted) {
                                        openCamera()
                                    } else if (permission.shouldShowRationale) {
                                        showPermissionDialog()
                                    } else {
                                        showPermissionDialog()
                                    }
                                }
                        }
                    })
                    show()
                }
            } else {
                if (PermissionUtils.hasPermissions(permissions, this)) {
                    openCamera()
                } else {
                    showPermissionDialog()
                }
            }
        }
    }

    fun getImageAdapter() = imageAdapter

    /**
     * Type 7 needs exactly two URLs. Other types need at least one path and route by type, passing
     * the type and the first path as imageUri; a type missing from the when does nothing after the
     * check.
     */
    private fun goToNextStep() {
        if (pickType == 7) {
            if (selectedUrls.size == 2) {
                Intent(this, PhotoProcessActivity::class.java).apply {
                    putExtra("type", pickType)
                    putExtra("imageUri", selectedUrls[0])
                    putExtra("imageUri_one", selectedUrls[1])
                    startActivity(this)
                    finish()
                    // The event is posted after finish() is requested, still within this call.
                    if (postEventEnabled) {
                        EventBus.getDefault().post("111")
                    }
                }
            } else {
                ToastUtils.show("最少选择两张图片")
            }
        } else {
            if (selectedPaths.size > 0) {
                when (pickType) {
                    1 -> {
                        Intent(this, PhotoEditActivity::class.java).apply {
                            putExtra("type", pickType)
                            putExtra("imageUri", selectedPaths[0])
                            startActivity(this)
                            finish()
                            if (postEventEnabled) {
                                EventBus.getDefault().post("111")
                            }
                        }
                    }

                    2, 3, 6, 14 -> {
                        Intent(this, PhotoProcessActivity::class.java).apply {
                            putExtra("type", pickType)
                            putExtra("imageUri", selectedPaths[0])
                            startActivity(this)
                            finish()
                            if (postEventEnabled) {
                                EventBus.getDefault().post("111")
                            }
                        }
                    }

                    4 -> {
                        // Type 4 reuses one AgeSelectDialog and adds target_age to the intent;
                        // this path posts no EventBus event.
                        ageDialog = ageDialog ?: AgeSelectDialog(this)
                        ageDialog?.apply {
                            setOnAgeSelected(object : AgeSelectDialog.OnAgeSelectedListener {
                                override fun onAgeSelected(age: Int) {
                                    Intent(this@PhotoPickerActivity, PhotoProcessActivity::class.java).apply {
                                        putExtra("type", pickType)
                                        putExtra("imageUri", selectedPaths[0])
                                        putExtra("target_age", age)
                                        startActivity(this)
                                        finish()
                                    }
                                }
                            })
                            show()
                        }
                    }

                    5, 9 -> {
                        Intent(this, PhotoStyleActivity::class.java).apply {
                            putExtra("type", pickType)
                            putExtra("imageUri", selectedPaths[0])
                            startActivity(this)
                            finish()
                            if (postEventEnabled) {
                                EventBus.getDefault().post("111")
                            }
                        }
                    }

                    8 -> {
                        Intent(this, PhotoEffectActivity::class.java).apply {
                            putExtra("type", pickType)
                            putExtra("imageUri", selectedPaths[0])
                            startActivity(this)
                            finish()
                            if (postEventEnabled) {
                                EventBus.getDefault().post("111")
                            }
                        }
                    }

                    13 -> {
                        Intent(this, PhotoResultActivity::class.java).apply {
                            putExtra("type", pickType)
                            putExtra("imageUri", selectedPaths[0])
                            startActivity(this)
                            finish()
                            if (postEventEnabled) {
                                EventBus.getDefault().post("111")
                            }
                        }
                    }
                }
            } else {
                ToastUtils.show("未选择照片")
            }
        }
    }

    fun getPickType() = pickType

    fun getSelectedPositions() = selectedPositions

    fun getSelectedUrls() = selectedUrls

    /**
     * Views found by id are cached. A null lookup is not stored, so the next call searches again.
     */
    private val viewCache = mutableMapOf<Int, View>()

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewCached(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }
}
