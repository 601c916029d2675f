/*
 * Wraps the stored consent flag as a property plus a setter.
 */
package app.consent

import app.agreement.data.prefs.BillEntity

/** The consent stored by app.agreement.data.prefs.BillEntity. */
object AgreementEntity {
    val consent = Consent

    object Consent {
        val isAgreed: Boolean get() = BillEntity.isAgreed()

        fun setAgreed(agreed: Boolean) = BillEntity.setAgreed(agreed)
    }
}
