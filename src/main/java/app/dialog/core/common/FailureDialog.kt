package app.dialog.core.common

import android.app.AlertDialog
import android.content.Context
import com.zs.camera.daisy.R

/** Tells that processing the picture failed; its button closes it. */
class FailureDialog(context: Context) : AlertDialog(context) {
    init {
        setMessage(context.getString(R.string.photo_failed))
        // The button only closes the dialog.
        setButton(BUTTON_POSITIVE, context.getString(R.string.photo_ok)) { dialog, _ -> dialog.dismiss() }
    }
}
