/*
 * Supplies the star picker's entries as a fresh list on each call.
 */
package app.data.common.common.star

import com.zs.camera.daisy.R

/**
 * The twelve star signs in calendar order, each with its date range.
 */
object StarData {
    /**
     * Builds a new mutable list on every call, so callers may sort or edit theirs without
     * affecting others. Ranges read month.day, so 3.21-4.19 runs from March 21 to April 19.
     */
    fun getStarList(): MutableList<HomeBillWrapper> = mutableListOf(
        HomeBillWrapper(R.drawable.star_icon, "白羊座", "3.21-4.19"),
        HomeBillWrapper(R.drawable.star_icon, "金牛座", "4.20-5.20"),
        HomeBillWrapper(R.drawable.star_icon, "双子座", "5.21-6.21"),
        HomeBillWrapper(R.drawable.star_icon, "巨蟹座", "6.22-7.22"),
        HomeBillWrapper(R.drawable.star_icon, "狮子座", "7.23-8.22"),
        HomeBillWrapper(R.drawable.star_icon, "处女座", "8.23-9.22"),
        HomeBillWrapper(R.drawable.star_icon, "天秤座", "9.23-10.23"),
        HomeBillWrapper(R.drawable.star_icon, "天蝎座", "10.24-11.22"),
        HomeBillWrapper(R.drawable.star_icon, "射手座", "11.23-12.21"),
        HomeBillWrapper(R.drawable.star_icon, "摩羯座", "12.22-1.19"),
        HomeBillWrapper(R.drawable.star_icon, "水瓶座", "1.20-2.18"),
        HomeBillWrapper(R.drawable.star_icon, "双鱼座", "2.19-3.20")
    )
}
