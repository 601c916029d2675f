package common.app.core.state

/** The stored consent (app.agreement.data.prefs.BillEntity); clear(false) withdraws it. */
class BillEntity {
    /**
     * Passes the flag straight on, so clear(true) stores consent.
     */
    fun clear(agreed: Boolean) = app.agreement.data.prefs.BillEntity.setAgreed(agreed)

    companion object {
        val instance = BillEntity()
    }
}
