/*
 * A two-button dialog that routes the chosen source to an optional listener. Each button dismisses
 * the dialog first and then calls onCamera or onAlbum, so the listener acts after this dialog is
 * gone. With no listener, a click only closes it.
 */
package com.uikit.dialog.custom.common

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.zs.camera.daisy.R

/**
 * The wardrobe's "+" choice: take a picture with the camera, or pick from the album.
 */
class PermissionDialog(activity: Activity) : Dialog(activity) {
    private var listener: OnActionListener? = null

    interface OnActionListener {
        fun onCamera()
        fun onAlbum()
    }

    /**
     * Passing null clears the listener; it is read at click time.
     */
    fun setOnActionListener(listener: OnActionListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_clothes)
        findViewById<View>(R.id.btn_add_camera).setOnClickListener {
            dismiss()
            listener?.onCamera()
        }
        findViewById<View>(R.id.btn_add_album).setOnClickListener {
            dismiss()
            listener?.onAlbum()
        }
    }
}
