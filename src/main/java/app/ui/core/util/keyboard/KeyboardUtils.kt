package app.ui.core.util.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View

/** Tells when the soft keyboard of a screen opens or closes. */
class KeyboardUtils {
    companion object {
        abstract class KeyboardListener {
            abstract fun onKeyboardChanged(isShowing: Boolean)
        }

        /**
         * Watches the visible part of the activity's window: the keyboard counts as shown while it
         * hides more than a quarter of the window. With onlyChanges false the listener also hears
         * every layout pass, not only the changes.
         */
        fun addOnKeyboardListener(activity: Activity, onlyChanges: Boolean, listener: KeyboardListener) {
            val root: View = activity.window.decorView
            // Kept per listener, so onlyChanges compares against the state last reported.
            var showing = false
            root.viewTreeObserver.addOnGlobalLayoutListener {
                val visible = Rect()
                root.getWindowVisibleDisplayFrame(visible)
                // A 2400-pixel root with the visible part ending at 1500 hides 900, more than 600,
                // so the keyboard counts as shown.
                val isShowing = root.height - visible.bottom > root.height / 4
                if (!onlyChanges || isShowing != showing) {
                    showing = isShowing
                    listener.onKeyboardChanged(isShowing)
                }
            }
        }
    }
}
