package com.uikit.dialog.custom.common

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.zs.camera.daisy.R

/**
 * The wardrobe's "+" choice: confirm takes a picture with the camera, cancel picks from the album.
 */
class PermissionDialog(activity: Activity) : Dialog(activity) {
    private var listener: OnActionListener? = null

    interface OnActionListener {
        fun onConfirm()
        fun onCancel()
    }

    fun setOnActionListener(listener: OnActionListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_clothes)
        findViewById<View>(R.id.btn_add_camera).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
        findViewById<View>(R.id.btn_add_album).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
    }
}
