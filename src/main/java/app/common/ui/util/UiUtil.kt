/*
 * Shortcuts for starting screens and binding clicks, plus a top-bar helper name for this package.
 */
package app.common.ui.util

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf

typealias TopBarHelper = app.common.util.StatusBarHelper

/** Starts a screen with the given extras. */
object BillEntity {
    /**
     * Each pair becomes an extra through bundleOf, so every value must be a type a Bundle accepts.
     */
    fun start(activity: Activity, target: Class<out Activity>, vararg extras: Pair<String, Any?>) {
        activity.startActivity(Intent(activity, target).putExtras(bundleOf(*extras)))
    }
}

object ClickHelper {
    /**
     * Adapts the abstract listener to the lambda that ClickBinder.bind takes.
     */
    fun bindClick(view: View, listener: OnClickListener) = app.common.util.helper.ClickBinder.bind(view) { listener.onClick() }

    abstract class OnClickListener {
        abstract fun onClick()
    }
}
