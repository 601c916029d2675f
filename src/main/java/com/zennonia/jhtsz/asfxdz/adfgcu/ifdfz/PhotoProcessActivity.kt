/*
 * Drives one request from picture to gallery. initView shows the first path and starts send, which
 * compresses and encodes each path in turn by calling itself from the compressor's callback; then
 * upload hands the encoded strings to CartoonApi. Every outcome goes through finishLoading, which
 * closes the loading dialog and, on failure, shows the failure dialog. A success also keeps the
 * decoded bitmap, so the save button can write it into MediaStore.
 */
package com.zennonia.jhtsz.asfxdz.adfgcu.ifdfz

import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import app.cartoon.core.common.api.CartoonApi
import app.cartoon.core.common.api.CartoonCallback
import app.dialog.core.common.FailureDialog
import app.ui.dialog.SaveResultDialog
import app.ui.module.common.dialog.LoadingDialog
import app.util.core.common.FileUtil
import app.util.core.common.ImageEncoder
import app.util.core.common.ToastUtil
import com.bumptech.glide.Glide
import com.zennonia.jhtsz.asfxdz.wedfxdr.BaseActivity
import com.zs.camera.daisy.R
import compress.core.common.CompressListener
import compress.core.common.ImageCompressor
import java.io.File

/**
 * The processing screen that the picker opens for every type that has no screen of its own (it
 * also names it PhotoResultActivity and PhotoEffectActivity): the picked picture ("imageUri", and
 * "imageUri_one" for type 7) goes with the type and "target_age" to the processing server; the
 * returned picture is shown and saved into the gallery.
 */
class PhotoProcessActivity : BaseActivity() {
    private var loadingDialog: LoadingDialog? = null
    /**
     * Stays null until a result arrives, so the save button does nothing before then.
     */
    private var resultBitmap: Bitmap? = null

    override fun getLayoutId(): Int = R.layout.activity_photo_process

    override fun initView(savedInstanceState: Bundle?) {
        // listOfNotNull drops absent extras, leaving zero, one or two paths. With none, send goes
        // straight to upload, which reports a failure.
        val paths = listOfNotNull(intent.getStringExtra("imageUri"), intent.getStringExtra("imageUri_one"))
        Glide.with(this).load(paths.firstOrNull()).into(findViewById<ImageView>(R.id.iv_picture))
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_save).setOnClickListener { resultBitmap?.let { save(it) } }
        loadingDialog = LoadingDialog(this).apply { show() }
        send(paths, emptyList())
    }

    /** Compresses and encodes the pictures one after the other, then sends them. */
    private fun send(paths: List<String>, encoded: List<String>) {
        // The recursion ends once each path has an encoded string; two paths end after the second
        // onCompressed call, when encoded has size 2.
        if (encoded.size == paths.size) {
            upload(encoded)
            return
        }
        // Each step appends exactly one string, so encoded.size is the index of the next path.
        val compressor = ImageCompressor.load(this, File(paths[encoded.size]))
        // In ImageCompressor, level 4 gives JPEG quality 100 - 4 * 10 = 60.
        compressor.setLevel(4)
        // start runs the compression on the calling thread and calls back before it returns.
        compressor.start(object : CompressListener {
            override fun onStart() {
            }

            override fun onCompressed(file: File?) {
                send(paths, encoded + ImageEncoder.encode(FileUtil.readFile(file?.absolutePath)))
            }

            override fun onError(e: Throwable?) {
                // A failure on any path stops the chain, and no upload is made.
                runOnUiThread { finishLoading(false) }
            }
        })
    }

    private fun upload(encoded: List<String>) {
        if (encoded.isEmpty()) {
            finishLoading(false)
            return
        }
        // When the extras are absent, the type defaults to 2 and the age to -1.
        val type = intent.getIntExtra("type", 2)
        val age = intent.getIntExtra("target_age", -1)
        // A missing second picture is sent as an empty string, like the unused text fields.
        CartoonApi().generate(type, encoded[0], encoded.getOrElse(1) { "" }, "", age, "", object : CartoonCallback {
            override fun error() {
                runOnUiThread { finishLoading(false) }
            }

            override fun onSuccess(result: String?) {
                // The views are touched only on the UI thread, whichever thread delivers the
                // result.
                runOnUiThread {
                    finishLoading(true)
                    resultBitmap = FileUtil.toBitmap(ImageEncoder.decode(result))
                    Glide.with(this@PhotoProcessActivity).load(resultBitmap)
                        .into(findViewById<ImageView>(R.id.iv_picture))
                }
            }
        })
    }

    private fun finishLoading(success: Boolean) {
        if (!success) {
            FailureDialog(this).show()
        }
        loadingDialog?.dismiss()
    }

    private fun save(bitmap: Bitmap) {
        try {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            }
            // A null Uri or a null stream throws here; like any write error, it lands in the catch
            // and shows the toast.
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            // The bitmap is written as JPEG at quality 95; use closes the stream even if compress
            // throws.
            contentResolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            // Confirming the result dialog closes this screen.
            SaveResultDialog(this, 1).apply {
                callback = object : SaveResultDialog.Callback {
                    override fun onConfirm() {
                        finish()
                    }
                }
            }.show()
        } catch (e: Exception) {
            ToastUtil.showToast("保存失败")
        }
    }

    /**
     * Left empty; ScreenActivity.onCreate calls this hook last.
     */
    override fun onAfterLayout() {
    }
}
