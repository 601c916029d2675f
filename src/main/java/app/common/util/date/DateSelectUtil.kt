package app.common.util.date

import android.view.View

/** Binds the date field of a form: a tap asks the callback to offer the date choice. */
object DateSelectUtil {
    interface Callback {
        fun onSelected()
    }

    /**
     * Replaces any click listener set on the view before.
     */
    fun bindDateClick(view: View, callback: Callback) {
        view.setOnClickListener { callback.onSelected() }
    }
}
