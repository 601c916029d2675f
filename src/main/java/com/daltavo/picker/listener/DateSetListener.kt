/*
 * Receives the date picked in DatePicker, together with the picker view.
 */
package com.daltavo.picker.listener

import android.view.View
import java.util.Date

interface DateSetListener {
    fun onDateSet(date: Date, v: View)
}
