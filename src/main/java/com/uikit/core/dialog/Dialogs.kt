/*
 * Adapts two permission dialogs to one-method listeners. The explain dialog swaps types 1 and 2
 * and maps the base tip callback's onConfirm to onClick. UseDialog passes its type through
 * unchanged and installs its listener only when its views are set up.
 */
package com.uikit.core.dialog

import android.content.Context
import android.view.View
import com.widget.common.dialog.swapCameraStorage
import com.zs.camera.daisy.R

class PermissionExplainDialog(context: Context, type: Int) : app.ui.dialog.PermissionTipDialog(context, swapCameraStorage(type)) {
    interface OnConfirmListener {
        fun onClick()
    }

    fun setOnConfirmListener(listener: OnConfirmListener) = setCallbackValue(object : app.ui.dialog.PermissionTipDialog.Callback {
        override fun onConfirm() = listener.onClick()
    })
}

/** The permission-lost dialog; with a listener set, its sure button calls that instead of opening the settings itself. */
class UseDialog(context: Context, type: Int) : app.ui.core.core.dialog.PermissionLostDialog(context, type) {
    interface OnConfirmListener {
        fun onConfirm()
    }

    private var listener: OnConfirmListener? = null

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun initView() {
        super.initView()
        // The listener is read only here, so it must be set before initView runs; a later one is
        // ignored and the base handler stays. When it is set, a click calls it and then dismisses
        // the dialog.
        listener?.let { l -> findViewById<View>(R.id.tv_lose_permissions_sure).setOnClickListener { l.onConfirm(); dismiss() } }
    }
}
