package common.widget.core.dialog

import app.ui.dialog.CancelAccountDialog

/** The settings screen's name for the account dialog (type 0: notice, type 1: final confirm). */
typealias AccountDialog = CancelAccountDialog

/**
 * Adapts a Kotlin lambda to the dialog's BillEntity click interface.
 */
fun AccountDialog.setConfirmListener(listener: () -> Unit) =
    setOnClickListen(object : CancelAccountDialog.BillEntity {
        override fun onClick() = listener()
    })
