/*
 * Persists the agreement flag as one boolean in the app_config store.
 */
package app.agreement.data.prefs

import app.common.util.helper.SpHelper

object BillEntity {
    fun setAgreed(agreed: Boolean) {
        SpHelper.open("app_config").putBoolean("agreement_status", agreed)
    }

    /**
     * Returns false until a value has been stored.
     */
    fun isAgreed(): Boolean =
        SpHelper.open("app_config").getBoolean("agreement_status", false)

}
