/*
 * Collects settings through setters and turns them into a platform DatePickerDialog in build. Only
 * the date, range, title, button texts and button text sizes reach the dialog. The positive button
 * reads the picker's year, month and day and hands them to the listener as a Date, together with
 * the picker view; cancel only cancels.
 */
package com.daltavo.picker.builder

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.util.TypedValue
import com.daltavo.picker.listener.DateSetListener
import java.util.Calendar

/**
 * Date choice written on the platform's DatePickerDialog. That dialog always shows year, month and
 * day in its own theme colours (kept so that its text stays readable), so the column, label,
 * wheel and colour settings have nothing to act on there.
 */
class DatePicker(private val context: Context, private val listener: DateSetListener) {
    private var cancelText = ""
    private var submitText = ""
    private var titleText = ""
    /**
     * 0 means the dialog keeps its own size; only positive sizes are applied, in sp, once the
     * dialog shows.
     */
    private var submitTextSize = 0
    private var cancelTextSize = 0
    /**
     * Read only in build, so the dialog opens on whatever this Calendar holds at that moment.
     */
    private var date: Calendar = Calendar.getInstance()
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null

    fun setCancelText(text: String) { cancelText = text }
    fun setSubmitText(text: String) { submitText = text }
    fun setSubmitTextSize(size: Int) { submitTextSize = size }
    fun setCancelTextSize(size: Int) { cancelTextSize = size }
    fun setTitleText(text: String) { titleText = text }
    fun setDate(date: Calendar) { this.date = date }
    /**
     * Each end becomes the picker's min or max date, in milliseconds.
     */
    fun setRangeDate(startDate: Calendar, endDate: Calendar) { this.startDate = startDate; this.endDate = endDate }

    fun setType(type: BooleanArray) {}
    fun setCyclic(cyclic: Boolean) {}
    fun setDividerVisible(visible: Boolean) {}
    fun setSubmitColor(color: Int) {}
    fun setCancelColor(color: Int) {}
    fun setTitleColor(color: Int) {}
    fun setBackgroundColor(color: Int) {}
    fun setTextColorCenter(color: Int) {}
    fun setLabel(vararg labels: String) {}
    fun setIsCenterLabel(centerLabel: Boolean) {}
    fun setIsDialog(isDialog: Boolean) {}

    fun build(): DatePickerDialog {
        // No date callback is given here; the date is delivered through the positive button set
        // below instead.
        val dialog = DatePickerDialog(context, null, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        startDate?.let { dialog.datePicker.minDate = it.timeInMillis }
        endDate?.let { dialog.datePicker.maxDate = it.timeInMillis }
        if (titleText.isNotEmpty()) dialog.setTitle(titleText)
        // Setting both buttons explicitly is what lets their texts come from the setters.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText) { d, _ -> d.cancel() }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, submitText) { _, _ ->
            val picker = dialog.datePicker
            // Starts from now, so the Date passed on keeps the current time of day; only year,
            // month and day are replaced.
            val picked = Calendar.getInstance()
            // picker.month is 0-based like Calendar.MONTH, so it passes through unchanged.
            picked.set(picker.year, picker.month, picker.dayOfMonth)
            listener.onDateSet(picked.time, picker)
        }
        dialog.setOnShowListener {
            // Dialog buttons exist only once the dialog is shown, which is why the sizes are
            // applied in the show listener.
            if (submitTextSize > 0) dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, submitTextSize.toFloat())
            if (cancelTextSize > 0) dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, cancelTextSize.toFloat())
        }
        return dialog
    }
}
