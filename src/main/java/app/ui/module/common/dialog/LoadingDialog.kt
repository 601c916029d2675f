/*
 * Shows a centred loading dialog, sized to its content, that the user cannot close. Callers must
 * dismiss it themselves.
 */
package app.ui.module.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.zs.camera.daisy.R

/**
 * The context is asserted non-null, so passing null throws immediately.
 */
class LoadingDialog(context: Context?) : Dialog(context!!, R.style.LoadingDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        // With both flags off, neither a tap outside nor the back key closes the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.attributes.also {
            it.gravity = Gravity.CENTER
            it.width = ViewGroup.LayoutParams.WRAP_CONTENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // An empty hook, run after the window is centred and wrap-sized.
        afterWindowSetup()
    }

    fun afterWindowSetup() {}
}
