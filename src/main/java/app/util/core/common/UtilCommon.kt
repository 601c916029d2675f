package app.util.core.common

import android.util.Base64
import android.view.View

typealias FileUtil = app.common.util.FileUtil
typealias LayoutUtil = app.common.util.StatusBarHelper
typealias ToastUtil = app.common.util.ToastUtil

/** The Base64 codec for pictures and clips sent to and from the server (HomeBillWrapper is this one). */
object ImageEncoder {
    /**
     * NO_WRAP keeps the text on one line; null is sent as no bytes.
     */
    fun encode(bytes: ByteArray?): String = Base64.encodeToString(bytes ?: ByteArray(0), Base64.NO_WRAP)
    /**
     * DEFAULT accepts line breaks; malformed input throws IllegalArgumentException.
     */
    fun decode(data: String?): ByteArray = Base64.decode(data ?: "", Base64.DEFAULT)
    fun wrap(data: String?) = decode(data)
}

object ClickUtil {
    /**
     * Clicks go through ClickBinder, like every other click helper.
     */
    fun setOnClick(view: View, callback: Callback) = app.common.util.helper.ClickBinder.bind(view) { callback.onClick() }

    interface Callback {
        fun onClick()
    }
}
