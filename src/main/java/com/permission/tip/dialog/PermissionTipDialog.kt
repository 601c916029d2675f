/*
 * A permission tip dialog whose type has 1 and 2 swapped before the base sees it; the listener
 * becomes the base callback unchanged.
 */
package com.permission.tip.dialog

import android.content.Context
import com.widget.common.dialog.swapCameraStorage

class PermissionTipDialog(context: Context, type: Int) : app.ui.dialog.PermissionTipDialog(context, swapCameraStorage(type)) {
    interface OnActionListener : app.ui.dialog.PermissionTipDialog.Callback

    fun setOnActionListener(listener: OnActionListener) = setCallbackValue(listener)
}
