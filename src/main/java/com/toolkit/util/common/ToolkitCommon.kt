/*
 * Local aliases for the shared permission, preference, toast and status-bar helpers, plus a binder
 * adapter that calls onFastClick whenever the shared click binder calls back.
 */
package com.toolkit.util.common

import android.view.View

typealias PermissionUtils = com.app.common.util.PermissionUtils
typealias SPUtils = app.common.util.helper.SpHelper
typealias ToastUtils = app.common.util.ToastUtil
typealias WardrobeTopBar = app.common.util.StatusBarHelper

object ClickUtils {
    fun setOnFastClickListener(view: View, listener: OnFastClickListener) = app.common.util.helper.ClickBinder.bind(view) { listener.onFastClick() }

    interface OnFastClickListener {
        fun onFastClick()
    }
}
