/*
 * Checks permissions, opens the app's settings page and binds clicks. It also names the
 * preference, status-bar and toast helpers for this package.
 */
package com.app.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat

typealias SpUtils = app.common.util.helper.SpHelper
typealias StatusBarUtils = app.common.util.StatusBarHelper
typealias ToastUtils = app.common.util.ToastUtil

/** The permission check (every PermissionUtil/PermissionUtils name points here). */
object PermissionUtils {
    /**
     * True only when every permission is granted; an empty array gives true.
     */
    fun hasPermissions(permissions: Array<String>, context: Context) = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /** Opens this app's details page in the system settings, where permissions are granted. */
    fun openPermissionSettings(activity: Activity) = activity.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))

    /**
     * Named for a dismissal, but it opens the app's settings page just as openPermissionSettings
     * does.
     */
    fun onDismiss(activity: Activity) = openPermissionSettings(activity)
}

object ClickUtils {
    /**
     * Wraps the listener in a lambda for ClickBinder.bind.
     */
    fun bindClick(view: View, listener: OnClickListener) = app.common.util.helper.ClickBinder.bind(view) { listener.onClick() }

    interface OnClickListener {
        fun onClick()
    }
}
