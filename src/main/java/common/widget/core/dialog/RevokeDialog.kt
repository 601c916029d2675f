/*
 * Holds one optional confirm action, which the sure button reads at click time, so it can be set
 * before or after showing. Sure runs the action and then dismisses; cancel only dismisses.
 */
package common.widget.core.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.zs.camera.daisy.R

/** Asks to confirm revoking the agreement; the confirm listener runs before the dialog closes. */
class RevokeDialog(context: Context) : Dialog(context, R.style.ServiceDialogStyle) {

    /**
     * When this is null, sure only closes the dialog.
     */
    private var confirmListener: (() -> Unit)? = null

    fun setConfirmListener(listener: () -> Unit) {
        confirmListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_revoke)
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            confirmListener?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
