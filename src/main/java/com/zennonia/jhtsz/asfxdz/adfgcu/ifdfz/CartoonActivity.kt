/*
 * Shows a picture whose path comes from the intent and lets the user switch between the unchanged
 * picture (index 0) and five cartoon styles (indexes 1 to 5), then save whichever one is selected.
 * selectedIndex is the shared state. A style click sets it, then refreshImageView either reuses
 * the bitmap cached for that index or calls startCartoonize. startCartoonize compresses and
 * encodes the image, sends it to CartoonApi, and on the UI thread passes the reply to
 * loadResultBitmap, which caches and shows it. saveCurrentBitmap reads the same index to choose
 * between the original file and a cached bitmap.
 */
package com.zennonia.jhtsz.asfxdz.adfgcu.ifdfz

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.access.core.common.AccessHelper
import app.cartoon.core.common.api.CartoonApi
import app.cartoon.core.common.api.CartoonCallback
import app.cartoon.core.common.api.LoadingDialog
import app.dialog.core.common.FailureDialog
import app.ui.dialog.SaveResultDialog as SaveSuccessDialog
import app.util.core.common.ClickUtil
import app.util.core.common.FileUtil
import app.util.core.common.ImageEncoder
import app.util.core.common.LayoutUtil
import app.util.core.common.ToastUtil
import com.bumptech.glide.Glide
import com.zennonia.jhtsz.asfxdz.wedfxdr.BaseActivity
import com.zs.camera.daisy.R
import compress.core.common.CompressListener
import compress.core.common.ImageCompressor
import java.io.File

class CartoonActivity : BaseActivity() {
    /**
     * Per-style result caches: index 1 uses jpHeadBitmap, 2 jpCartoonBitmap, 3 hkCartoonBitmap, 4
     * classicCartoonBitmap and 5 tcCartoonBitmap; each stays null until a request for its index
     * succeeds, and a null cache is what makes refreshImageView start a new request.
     */
    private var jpCartoonBitmap: Bitmap? = null
    private var hkCartoonBitmap: Bitmap? = null
    /**
     * Created on first use by showLoadingDialog and then reused for every later request, so
     * finishLoading always dismisses the same instance.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * 0 selects the original picture and 1 to 5 select a style; refreshImageView,
     * loadResultBitmap, saveCurrentBitmap, startCartoonize and updateSelectionViews all read it.
     */
    private var selectedIndex = 0
    private var tcCartoonBitmap: Bitmap? = null
    private var classicCartoonBitmap: Bitmap? = null
    /**
     * Used as a Glide source, read as raw file bytes when saving index 0, and turned into a File
     * for compression.
     */
    private var imageUri: String? = null
    private var jpHeadBitmap: Bitmap? = null
    /**
     * Taken from the "type" intent extra, defaulting to 1 when the extra is absent; only this
     * class can assign it.
     */
    var type = 1
        private set
    override fun initView(savedInstanceState: Bundle?) {
        val rlAll = findViewById<RelativeLayout>(R.id.rl)
        LayoutUtil.adjust(this, rlAll)
        type = intent.getIntExtra("type", 1)
        imageUri = intent?.getStringExtra("imageUri")
        // The same picture fills the main view and the thumbnail of the index-0 option.
        Glide.with(this)
            .load(imageUri)
            .into(findViewById<ImageView>(R.id.iv_picture))
        Glide.with(this)
            .load(imageUri)
            .placeholder(R.mipmap.img_placeholder)
            .into(findViewById<ImageView>(R.id.iv_yuantu))
        // 默认选中原图
        selectedIndex = 0
        updateSelectionViews()

        // 保存按钮
        val tvSave = findViewById<TextView>(R.id.tv_save)
        ClickUtil.setOnClick(tvSave, object : ClickUtil.Callback {
            override fun onClick() {
                // The save runs only inside the block handed to AccessHelper.runForSave.
                AccessHelper.runForSave(this@CartoonActivity) {
                    saveCurrentBitmap()
                }
            }
        })

        // 关闭按钮
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }

        // 各个风格选项
        ClickUtil.setOnClick(findViewById<RelativeLayout>(R.id.rl_yutu), object : ClickUtil.Callback {
            override fun onClick() {
                // The six option handlers differ only in the index: it must be set before
                // refreshImageView, because refreshImageView reads it to decide what to show or
                // request.
                AccessHelper.runForStyle(this@CartoonActivity) {
                    setSelectedIndex(0)
                    refreshImageView()
                }
            }
        })
        ClickUtil.setOnClick(findViewById<RelativeLayout>(R.id.rl_rmf), object : ClickUtil.Callback {
            override fun onClick() {
                AccessHelper.runForStyle(this@CartoonActivity) {
                    setSelectedIndex(1)
                    refreshImageView()
                }
            }
        })
        ClickUtil.setOnClick(findViewById<RelativeLayout>(R.id.rl_qtrmf), object : ClickUtil.Callback {
            override fun onClick() {
                AccessHelper.runForStyle(this@CartoonActivity) {
                    setSelectedIndex(2)
                    refreshImageView()
                }
            }
        })
        ClickUtil.setOnClick(findViewById<RelativeLayout>(R.id.rl_qtgmf), object : ClickUtil.Callback {
            override fun onClick() {
                AccessHelper.runForStyle(this@CartoonActivity) {
                    setSelectedIndex(3)
                    refreshImageView()
                }
            }
        })
        ClickUtil.setOnClick(findViewById<RelativeLayout>(R.id.rl_fgmh), object : ClickUtil.Callback {
            override fun onClick() {
                AccessHelper.runForStyle(this@CartoonActivity) {
                    setSelectedIndex(4)
                    refreshImageView()
                }
            }
        })
        ClickUtil.setOnClick(findViewById<RelativeLayout>(R.id.rl_mengm), object : ClickUtil.Callback {
            override fun onClick() {
                AccessHelper.runForStyle(this@CartoonActivity) {
                    setSelectedIndex(5)
                    refreshImageView()
                }
            }
        })
    }

    /**
     * Exactly one marker is visible while selectedIndex is 0 to 5; any other value hides all six.
     */
    private fun updateSelectionViews() {
        findViewById<View>(R.id.view_select_0).visibility = if (selectedIndex == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_1).visibility = if (selectedIndex == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_2).visibility = if (selectedIndex == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_3).visibility = if (selectedIndex == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_4).visibility = if (selectedIndex == 4) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_select_5).visibility = if (selectedIndex == 5) View.VISIBLE else View.GONE
    }

    /**
     * Called by refreshImageView before each switch: it moves the marker to the current index and
     * loads an empty path into the main view, so the previous style is not left on screen while a
     * new request runs.
     */
    fun resetImage() {
        updateSelectionViews()
        Glide.with(this).load("").into(findViewById<ImageView>(R.id.iv_picture))
    }

    /**
     * On failure the FailureDialog is shown before the loading dialog is dismissed; on success
     * only the dismissal happens. If no loading dialog was ever created, only the failure dialog
     * can appear.
     */
    fun finishLoading(success: Boolean) {
        if (!success) {
            FailureDialog(this).show()
        }
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog!!.show()
        } else {
            loadingDialog!!.show()
        }
    }

    /**
     * Writes the bitmap to a file through FileUtil, inserts a new MediaStore image row named after
     * that file with a JPEG type, copies the file bytes into it, then broadcasts a scan of the
     * file path. Any exception, including a null insert result or stream hitting !!, skips the
     * success dialog and shows the failure toast instead.
     */
    private fun saveBitmapToGallery(bitmap: Bitmap) {
        try {
            val filePath = FileUtil.saveBitmap(bitmap, this)
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, File(filePath).name)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            }
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            contentResolver.openOutputStream(uri)!!.use { File(filePath).inputStream().copyTo(it) }
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$filePath")))
            val dialog = SaveSuccessDialog(this, 1)
            dialog.callback = object : SaveSuccessDialog.Callback {
                override fun onConfirm() {
                    finish()
                }
            }
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.showToast("保存失败")
        }
    }

    /**
     * Decodes the reply with ImageEncoder, converts it to a bitmap and caches it under
     * selectedIndex as read when the reply arrives, not when the request was sent. For index 0 or
     * any value outside 1 to 5, nothing is stored or shown.
     */
    private fun loadResultBitmap(data: String?) {
        when (selectedIndex) {
            1 -> {
                jpHeadBitmap = FileUtil.toBitmap(ImageEncoder.decode(data))
                Glide.with(this).load(jpHeadBitmap).into(findViewById<ImageView>(R.id.iv_picture))
            }
            2 -> {
                jpCartoonBitmap = FileUtil.toBitmap(ImageEncoder.decode(data))
                Glide.with(this).load(jpCartoonBitmap).into(findViewById<ImageView>(R.id.iv_picture))
            }
            3 -> {
                hkCartoonBitmap = FileUtil.toBitmap(ImageEncoder.decode(data))
                Glide.with(this).load(hkCartoonBitmap).into(findViewById<ImageView>(R.id.iv_picture))
            }
            4 -> {
                classicCartoonBitmap = FileUtil.toBitmap(ImageEncoder.decode(data))
                Glide.with(this).load(classicCartoonBitmap).into(findViewById<ImageView>(R.id.iv_picture))
            }
            5 -> {
                tcCartoonBitmap = FileUtil.toBitmap(ImageEncoder.decode(data))
                Glide.with(this).load(tcCartoonBitmap).into(findViewById<ImageView>(R.id.iv_picture))
            }
        }
    }

    /**
     * Index 0 re-saves the original file through FileUtil, broadcasts a scan and shows the success
     * dialog, returning early without the MediaStore insert. Indexes 1 to 5 save the cached
     * bitmap. If that cache is still null, because no request has run or the last one failed,
     * nothing happens and no message appears.
     */
    private fun saveCurrentBitmap() {
        val bitmap = when (selectedIndex) {
            0 -> {
                val path = FileUtil.saveBitmap(FileUtil.toBitmap(FileUtil.readFile(imageUri)), this)
                sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
                val dialog = SaveSuccessDialog(this, 1)
                dialog.callback = object : SaveSuccessDialog.Callback {
                    override fun onConfirm() {
                        finish()
                    }
                }
                dialog.show()
                return
            }
            1 -> jpHeadBitmap
            2 -> jpCartoonBitmap
            3 -> hkCartoonBitmap
            4 -> classicCartoonBitmap
            5 -> tcCartoonBitmap
            else -> null
        }
        bitmap?.let { saveBitmapToGallery(it) }
    }

    /**
     * Only stores the index; markers and image change when refreshImageView runs next.
     */
    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index
    }

    /**
     * Example: the first tap on option 3 finds hkCartoonBitmap null and starts a request; after it
     * succeeds, a second tap on option 3 shows the cached bitmap without a new request.
     */
    private fun refreshImageView() {
        resetImage()
        when (selectedIndex) {
            0 -> Glide.with(this).load(imageUri).into(findViewById<ImageView>(R.id.iv_picture))
            1 -> if (jpHeadBitmap == null) startCartoonize() else Glide.with(this).load(jpHeadBitmap).into(findViewById<ImageView>(R.id.iv_picture))
            2 -> if (jpCartoonBitmap == null) startCartoonize() else Glide.with(this).load(jpCartoonBitmap).into(findViewById<ImageView>(R.id.iv_picture))
            3 -> if (hkCartoonBitmap == null) startCartoonize() else Glide.with(this).load(hkCartoonBitmap).into(findViewById<ImageView>(R.id.iv_picture))
            4 -> if (classicCartoonBitmap == null) startCartoonize() else Glide.with(this).load(classicCartoonBitmap).into(findViewById<ImageView>(R.id.iv_picture))
            5 -> if (tcCartoonBitmap == null) startCartoonize() else Glide.with(this).load(tcCartoonBitmap).into(findViewById<ImageView>(R.id.iv_picture))
        }
    }

    private fun startCartoonize() {
        // The dialog is shown before the style check, so the empty-key branch can close it through
        // finishLoading(false).
        showLoadingDialog()
        // Each selected index maps to a style key sent to CartoonApi. Any index outside 1..5
        // yields an empty key, which ends the loading straight away as a failure.
        val style = when (selectedIndex) {
            1 -> "jpcartoon_head"
            2 -> "jpcartoon"
            3 -> "hkcartoon"
            4 -> "classic_cartoon"
            5 -> "tccartoon"
            else -> ""
        }
        if (style.isEmpty()) {
            finishLoading(false)
            return
        }
        // The original image is compressed at level 4 before encoding, and the compressed copy is
        // what gets sent.
        val compressor = ImageCompressor.load(this, FileUtil.toFile(imageUri))
        compressor.setLevel(4)
        compressor.start(object : CompressListener {
            // Nothing is done at compression start because the loading dialog is already showing.
            override fun onStart() {
            }

            override fun onCompressed(file: File?) {
                // The compressed file is read back and encoded into the string sent as the request
                // payload.
                val encoded = ImageEncoder.encode(FileUtil.readFile(file?.absolutePath))
                CartoonApi().generate(1, encoded, "", style, -1, "", object : CartoonCallback {
                    override fun error() {
                        // Both API callbacks switch to the UI thread before they touch dialogs or
                        // views.
                        runOnUiThread { finishLoading(false) }
                    }

                    override fun onSuccess(result: String?) {
                        runOnUiThread {
                            // The loading dialog is dismissed before the reply is decoded and
                            // displayed.
                            finishLoading(true)
                            loadResultBitmap(result)
                        }
                    }
                })
            }

            // A compression failure ends the same way as an API error: the failure dialog is shown
            // and loading is dismissed.
            override fun onError(e: Throwable?) {
                runOnUiThread { finishLoading(false) }
            }
        })
    }

    /**
     * The layout resource that supplies every view id looked up in this class.
     */
    override fun getLayoutId(): Int = R.layout.activity_cleanup_result

    /**
     * No work is needed after layout; all setup happens in initView.
     */
    override fun onAfterLayout() {
    }
}
