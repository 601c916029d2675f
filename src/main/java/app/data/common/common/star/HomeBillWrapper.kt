package app.data.common.common.star

/**
 * One star sign of the star picker: its icon, name and date range.
 */
class HomeBillWrapper(val icon: Int?, val name: String?, val des: String?)
