/*
 * Gives four app classes local names through type aliases, and adapts ClickBinder.bind's lambda so
 * that a view's clicks reach an OnClickCallback.
 */
package lib.util.core.core

import android.view.View

typealias GalleryUtil = app.common.util.FileUtil
typealias HomeBillWrapper = app.util.core.common.ImageEncoder
typealias ToastUtil = app.common.util.ToastUtil
typealias ViewHelper = app.common.util.StatusBarHelper

object ClickHelper {
    fun bindClick(view: View, callback: OnClickCallback) = app.common.util.helper.ClickBinder.bind(view) { callback.onClick() }

    interface OnClickCallback {
        fun onClick()
    }
}
