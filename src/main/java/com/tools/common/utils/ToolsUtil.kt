/*
 * Maps the shared helpers onto this package's names and wraps the click binder, so an
 * OnEventClickListener's onEventClick runs when the binder's action fires.
 */
package com.tools.common.utils

import android.view.View

typealias PermissionUtils = com.app.common.util.PermissionUtils
typealias PictureBarHelper = app.common.util.StatusBarHelper
typealias SpUtils = app.common.util.helper.SpHelper
typealias ToastUtils = app.common.util.ToastUtil

object ClickUtils {
    fun setOnEventClickListener(view: View, listener: OnEventClickListener) = app.common.util.helper.ClickBinder.bind(view) { listener.onEventClick() }

    interface OnEventClickListener {
        fun onEventClick()
    }
}
