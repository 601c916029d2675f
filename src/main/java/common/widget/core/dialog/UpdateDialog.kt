/*
 * Fills its views in onCreate from the constructor values. mustUpdate decides whether back, an
 * outside touch or the later button can close the dialog.
 */
package common.widget.core.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zs.camera.daisy.R

/** Shows a newer version with its notes; "update" opens the download link, "later" only when not forced. */
class UpdateDialog(
    context: Context,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : Dialog(context, R.style.ServiceDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update)
        setCancelable(!mustUpdate)
        // For example, a versionId of "2.1" shows as "V 2.1".
        findViewById<TextView>(R.id.tv_update_version).text = "V $versionId"
        findViewById<TextView>(R.id.tv_update_notes).text = versionBody
        val later = findViewById<TextView>(R.id.tv_update_later)
        later.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        later.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_update_now).setOnClickListener {
            // Any app that handles the link opens it; NEW_TASK lets this start from a non-activity
            // context.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            // A forced update leaves the dialog open after the link opens, so it can never be
            // closed.
            if (!mustUpdate) dismiss()
        }
    }
}
