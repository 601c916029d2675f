/*
 * Shows a picture passed in by intent and runs it through ImageComposer. It then encodes the
 * composed file, submits it with UploadTask, and replaces the picture with a looping video built
 * from the returned clip. initView reads the extras before calling composeImage, so both the
 * composer and Glide get the URI. Composer and upload callbacks switch back with runOnUiThread
 * before touching views or the dialog. progressDialog spans composing through upload, and
 * videoFile decides whether saving and resuming playback do anything.
 */
package com.app.main.module.ui.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.main.module.base.BaseActivity
import com.app.main.module.ui.widget.CustomVideoView
import com.bumptech.glide.Glide
import com.zs.camera.daisy.R
import compose.core.core.ComposeCallback
import compose.core.core.ImageComposer
import app.ui.dialog.SaveResultDialog as SaveSuccessDialog
import lib.helper.core.core.DailyBillItem
import lib.service.core.core.task.BillEntity
import lib.service.core.core.task.UploadCallback
import lib.service.core.core.task.UploadTask
import lib.util.core.core.ClickHelper
import lib.util.core.core.GalleryUtil
import lib.util.core.core.HomeBillWrapper
import lib.util.core.core.ToastUtil
import lib.util.core.core.ViewHelper
import java.io.File

class PictureComposeActivity : BaseActivity() {
    /**
     * Defaults to 1 when the intent has no "type" extra, and is passed unchanged as the first
     * argument to UploadTask.submit.
     */
    private var mediaType = 1
    private var imageUri: String? = null
    private var videoFile: File? = null
    /**
     * Created lazily in showLoadingDialog and then reused, so repeated calls show the same
     * instance.
     */
    private var progressDialog: BillEntity? = null

    override fun getLayoutId(): Int = R.layout.activity_picture_compose

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {
        ViewHelper.adjustLayout(this, findViewById<RelativeLayout>(R.id.rl_picture_hzp_all))

        // Must run before composeImage and the Glide load, which both read imageUri. A null intent
        // leaves imageUri null and mediaType at 1.
        intent?.let { intent ->
            mediaType = intent.getIntExtra("type", 1)
            imageUri = intent.getStringExtra("imageUri")
        }

        composeImage()

        Glide.with(this)
            .load(imageUri)
            .into(findViewById<ImageView>(R.id.iv_picture_hzp_picture))

        findViewById<TextView>(R.id.tv_picture_hzp_save).apply {
            ClickHelper.bindClick(this, object : ClickHelper.OnClickCallback {
                override fun onClick() {
                    // The save runs only inside the permission callback, never directly from the
                    // click.
                    DailyBillItem.requestPermission(
                        this@PictureComposeActivity
                    ) {
                        saveToGallery()
                    }
                }
            })
        }

        findViewById<ImageView>(R.id.iv_picture_hzp_close).setOnClickListener {
            finish()
        }
    }

    private fun composeImage() {
        showLoadingDialog()

        // setStyle and setCallback are applied before start(), so the callback is attached when
        // composing begins.
        ImageComposer.create(this, GalleryUtil.toPath(imageUri)).apply {
            setStyle(4)
            setCallback(object : ComposeCallback {
                override fun onStart() {}

                override fun onSuccess(file: File?) {
                    // The compressed picture is sent Base64-encoded; the result is a Base64 clip
                    val encodedImage = HomeBillWrapper.encode(GalleryUtil.readFile(file?.absolutePath))
                    // The loading dialog stays open through compose and upload and is closed only
                    // by handleComposeResult, on success or on either error path.
                    UploadTask().submit(mediaType, encodedImage, "", "", -1, "", object : UploadCallback {
                        override fun success(clip: String?) {
                            runOnUiThread {
                                // The dialog is dismissed first, then playVideo swaps the views,
                                // all on the UI thread.
                                handleComposeResult(true)
                                playVideo(clip)
                            }
                        }

                        override fun error() {
                            runOnUiThread { handleComposeResult(false) }
                        }
                    })
                }

                override fun onError(e: Throwable?) {
                    runOnUiThread { handleComposeResult(false) }
                }
            })
            start()
        }
    }

    private fun playVideo(clipData: String?) {
        // videoFile stays null until the upload succeeds. Both saveToGallery and onRestart depend
        // on it, so saving before then only shows the "compose again" toast.
        videoFile = GalleryUtil.saveToFile(HomeBillWrapper.wrap(clipData))

        findViewById<ImageView>(R.id.iv_picture_hzp_picture).visibility = android.view.View.GONE
        findViewById<CustomVideoView>(R.id.sv_picture_hzp_video).visibility = android.view.View.VISIBLE

        findViewById<CustomVideoView>(R.id.sv_picture_hzp_video).apply {
            setVideoPath(videoFile?.absolutePath)
            start()
            // On the first completion this restarts playback and sets isLooping to true. Later
            // completions see looping already set and do nothing, so the player loops the clip
            // after the first pass.
            setOnCompletionListener { mediaPlayer ->
                if (!mediaPlayer.isLooping) {
                    mediaPlayer.start()
                    mediaPlayer.isLooping = true
                }
            }
        }
    }

    private fun showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = BillEntity(this)
        }
        progressDialog?.show()
    }

    /**
     * Failure adds a toast, but dismissal happens either way. The isShowing check skips a dialog
     * that is not currently showing.
     */
    private fun handleComposeResult(success: Boolean) {
        if (!success) {
            ToastUtil.show("合成失败")
        }
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    private fun saveToGallery() {
        val file = videoFile
        if (file != null) {
            // Confirming the success dialog closes the activity. A failed insert only shows a
            // toast and keeps the screen open.
            if (GalleryUtil.insertImage(this, file.absolutePath)) {
                SaveSuccessDialog(this, 1).apply {
                    callback = object : SaveSuccessDialog.Callback {
                        override fun onConfirm() {
                            finish()
                        }
                    }
                }.show()
            } else {
                ToastUtil.show("保存失败")
            }
        } else {
            ToastUtil.show("图像合成失败，请重新合成")
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the video view even if no video path was ever set.
        findViewById<CustomVideoView>(R.id.sv_picture_hzp_video).pause()
    }

    override fun onRestart() {
        super.onRestart()
        // When the activity comes back, the path is set again and playback restarts with the same
        // loop-after-first-completion listener. Nothing happens if the upload never succeeded.
        videoFile?.let {
            findViewById<CustomVideoView>(R.id.sv_picture_hzp_video).apply {
                setVideoPath(it.absolutePath)
                start()
                setOnCompletionListener { player ->
                    if (!player.isLooping) {
                        player.start()
                        player.isLooping = true
                    }
                }
            }
        }
    }
}
