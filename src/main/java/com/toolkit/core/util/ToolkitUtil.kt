/*
 * Gives shared helper classes local names in this package, and adapts the click binder to a
 * one-method listener whose onTrigger runs when the binder calls back.
 */
package com.toolkit.core.util

import android.view.View

typealias LayoutUtil = app.common.util.StatusBarHelper
typealias PermissionUtil = com.app.common.util.PermissionUtils
typealias SpUtil = app.common.util.helper.SpHelper
typealias ToastUtil = app.common.util.ToastUtil

object ClickUtil {
    fun clickTrigger(view: View, listener: OnTriggerListener) = app.common.util.helper.ClickBinder.bind(view) { listener.onTrigger() }

    interface OnTriggerListener {
        fun onTrigger()
    }
}
