/*
 * Builds and shows the consent dialog, which cannot be cancelled, and returns it. Each of its two
 * buttons closes the dialog before telling the callback.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import app.ui.web.page.launcher.WebLauncher
import com.zs.camera.daisy.R

/**
 * The first-run consent dialog: the user and privacy agreement links (opened through WebLauncher
 * with their AgreementStore keys), agree and disagree.
 */
object HomeAgreementWrapper {
    interface Callback {
        fun onReject()
        fun onAccept()
    }

    /**
     * Returns the object itself, for callers that reach it through this property.
     */
    val agreementDialog: HomeAgreementWrapper get() = this

    fun show(activity: Activity, callback: Callback): Dialog {
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.dialog_agreement)
        // Back presses and outside taps cannot close it, so the user must choose agree or
        // disagree.
        dialog.setCancelable(false)
        dialog.findViewById<View>(R.id.tv_user_agreement).setOnClickListener {
            // Opening an agreement link leaves the dialog showing.
            WebLauncher.start(activity, "user_agreement", activity.getString(R.string.agreement_user))
        }
        dialog.findViewById<View>(R.id.tv_privacy_agreement).setOnClickListener {
            WebLauncher.start(activity, "privacy_agreement", activity.getString(R.string.agreement_privacy))
        }
        dialog.findViewById<View>(R.id.btn_agree).setOnClickListener {
            // Dismissing first lets the callback move on without this dialog still showing.
            dialog.dismiss()
            callback.onAccept()
        }
        dialog.findViewById<View>(R.id.btn_disagree).setOnClickListener {
            dialog.dismiss()
            callback.onReject()
        }
        dialog.show()
        return dialog
    }
}
