/*
 * Delivers clicks on a view to a callback while dropping rapid repeats: each binding subscribes to
 * the view's click stream and throttles it.
 */
package app.common.util.helper

import android.view.View

import com.jakewharton.rxbinding.view.RxView

import java.util.concurrent.TimeUnit

object ClickBinder {

    // Only the first click within two seconds is delivered.
    fun bind(view: View, onEvent: OnClickEvent) {
        RxView.clicks(view)
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { onEvent.onEvent() }
    }

    /**
     * The lambda form wraps the action in an OnClickEvent, so both overloads share the same
     * two-second throttle.
     */
    fun bind(view: View, action: () -> Unit) = bind(view, object : OnClickEvent {
        override fun onEvent() = action()
    })

    interface OnClickEvent {
        fun onEvent()
    }

}
