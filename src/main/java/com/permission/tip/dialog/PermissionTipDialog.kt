package com.permission.tip.dialog

import android.content.Context

class PermissionTipDialog(context: Context, type: Int) : app.ui.dialog.PermissionTipDialog(context, type) {
    interface OnActionListener : app.ui.dialog.PermissionTipDialog.Callback

    fun setOnActionListener(listener: OnActionListener) = setCallbackValue(listener)
}
