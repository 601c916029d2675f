package com.widget.common.dialog

import android.content.Context

typealias LoadingDialog = app.ui.module.common.dialog.LoadingDialog

class AgeSelectDialog(context: Context) : app.ui.dialog.AgeSelectDialog(context) {
    interface OnAgeSelectedListener : app.ui.dialog.AgeSelectDialog.Callback

    fun setOnAgeSelected(listener: OnAgeSelectedListener) {
        // Replaces any earlier listener.
        callback = listener
    }
}

/**
 * The call sites number the permissions the other way round from the dialogs they are joined to:
 * the tips are called with 1 for storage and 2 for the camera, the refusal dialog with 1 after a
 * camera refusal, while those dialogs word 1 as the camera (tip) or storage (refusal). This swaps
 * 1 and 2 so that each call shows the text of the permission it asks for.
 */
internal fun swapCameraStorage(type: Int) = when (type) { 1 -> 2; 2 -> 1; else -> type }

/** The permission dialog; its confirming button calls onConfirm. */
class PermissionDialog(context: Context, type: Int) : app.ui.dialog.PermissionDialog(context, swapCameraStorage(type)) {
    interface Callback {
        fun onConfirm()
    }

    /**
     * Replaces any earlier callback; only the latest one is called.
     */
    fun setOnConfirm(callback: Callback) {
        onClickListener = object : app.ui.dialog.PermissionDialog.BillEntity {
            override fun onClick() = callback.onConfirm()
        }
    }
}

/** The permission tip; its confirming button calls onConfirm, which goes on to ask the system. */
class PermissionRationaleDialog(context: Context, type: Int) : app.ui.dialog.PermissionTipDialog(context, swapCameraStorage(type)) {
    abstract class PermissionCallback {
        abstract fun onConfirm()
    }

    /**
     * Only stores the callback; the system is asked once the tip's confirm calls onConfirm.
     */
    fun requestPermissions(callback: PermissionCallback) = setCallbackValue(object : app.ui.dialog.PermissionTipDialog.Callback {
        override fun onConfirm() = callback.onConfirm()
    })
}

/**
 * 1 reaches the tip as 2, 2 as 1, and any other type passes unchanged.
 */
class RationaleDialog(context: Context, type: Int) : app.ui.dialog.PermissionTipDialog(context, swapCameraStorage(type)) {
    interface Callback : app.ui.dialog.PermissionTipDialog.Callback

    fun setCallback(callback: Callback) = setCallbackValue(callback)
}
