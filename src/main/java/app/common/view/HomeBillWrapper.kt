/*
 * Sets a text view's colour from a colour value, not a resource.
 */
package app.common.view

import android.widget.TextView

object HomeBillWrapper {
    fun setTextColor(view: TextView, color: Int) = view.setTextColor(color)
}
