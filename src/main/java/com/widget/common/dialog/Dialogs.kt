package com.widget.common.dialog

import android.content.Context

typealias LoadingDialog = app.ui.module.common.dialog.LoadingDialog

class AgeSelectDialog(context: Context) : app.ui.dialog.AgeSelectDialog(context) {
    interface OnAgeSelectedListener : app.ui.dialog.AgeSelectDialog.Callback

    fun setOnAgeSelected(listener: OnAgeSelectedListener) {
        callback = listener
    }
}

/** The permission dialog; its confirming button calls onDismiss. */
class PermissionDialog(context: Context, type: Int) : app.ui.dialog.PermissionDialog(context, type) {
    interface Callback {
        fun onDismiss()
    }

    fun setOnDismiss(callback: Callback) {
        onClickListener = object : app.ui.dialog.PermissionDialog.BillEntity {
            override fun onClick() = callback.onDismiss()
        }
    }
}

/** The permission tip; its confirming button calls onDenied, which goes on to ask the system. */
class PermissionRationaleDialog(context: Context, type: Int) : app.ui.dialog.PermissionTipDialog(context, type) {
    abstract class PermissionCallback {
        abstract fun onDenied()
    }

    fun requestPermissions(callback: PermissionCallback) = setCallbackValue(object : app.ui.dialog.PermissionTipDialog.Callback {
        override fun onConfirm() = callback.onDenied()
    })
}

class RationaleDialog(context: Context, type: Int) : app.ui.dialog.PermissionTipDialog(context, type) {
    interface Callback : app.ui.dialog.PermissionTipDialog.Callback

    fun setCallback(callback: Callback) = setCallbackValue(callback)
}
