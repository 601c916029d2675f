package common.utils.core.tools

object VersionUtils {

    /**
     * True when [remote] is a later version than [current], compared part by part as numbers
     * ("1.10.0" is newer than "1.9.9"); a missing part counts as 0 and non-digits are ignored.
     */
    fun isNewer(current: String?, remote: String): Boolean {
        // A null current version reads as empty, which gives a single part of 0, so any remote
        // version above zero counts as newer.
        val local = parts(current.orEmpty())
        val server = parts(remote)
        for (i in 0 until maxOf(local.size, server.size)) {
            val a = local.getOrElse(i) { 0L }
            val b = server.getOrElse(i) { 0L }
            // The first unequal part decides; "1.2" against "1.2.0" never differs, so equal
            // versions return false.
            if (a != b) return b > a
        }
        return false
    }

    /**
     * Parts with no digits become 0, so "1.x" compares equal to "1.0".
     */
    private fun parts(version: String): List<Long> =
        version.split('.').map { part -> part.filter(Char::isDigit).toLongOrNull() ?: 0L }
}
