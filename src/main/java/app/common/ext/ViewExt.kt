/*
 * Sets text or background colours from colour resources, resolved against each view's own context.
 */
package app.common.ext

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

fun TextView.setTextColorRes(colorRes: Int) = setTextColor(ContextCompat.getColor(context, colorRes))

fun View.setBgColorRes(colorRes: Int) = setBackgroundColor(ContextCompat.getColor(context, colorRes))
