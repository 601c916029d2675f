package toolkit.common.date.format

import java.text.SimpleDateFormat
import java.util.Date

/**
 * A new SimpleDateFormat per call, in the default locale and time zone, so concurrent calls share
 * no formatter state.
 */
object DateUtils {
    /** Reads [date] written in [pattern]; text that does not match throws ParseException. */
    fun parseDate(date: String?, pattern: String): Date = SimpleDateFormat(pattern).parse(date)
}
