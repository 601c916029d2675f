/*
 * Serializable pairing of a home bill result with its date string.
 */
package app.bookkeeping.feature.home.model.bean

import java.io.Serializable

class HomeBillWrapper : Serializable {
    var bean: HomeBillBean? = null

    var date: String = ""
}
