/*
 * Drives the bill entry screen through its keypad and date picker and checks what gets saved. The
 * top-level helpers open AddBillActivity, click a type, pick a date and press keys by character,
 * and other test files reuse them. The tests cover expression evaluation, keypad limits, refusal
 * of non-positive amounts, grouping of bills by month and day in BillStore, and edit mode.
 */
package com.daltavo.app.ui.entry

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.bookkeeping.feature.home.model.bean.BillEntity
import com.zs.camera.daisy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Opens the bill entry screen, picks a type, types [keys] and, with [date], picks that date. */
fun openEntry(intent: Intent? = null, type: Int = R.id.rb_dining, keys: String = "", date: IntArray? = null): AddBillActivity {
    // With an intent, the activity starts in the mode its extras describe. Only the new-entry path
    // clicks a type, since an edit intent already carries the bill's name and kind.
    val activity = (if (intent == null) Robolectric.buildActivity(AddBillActivity::class.java)
        else Robolectric.buildActivity(AddBillActivity::class.java, intent)).setup().get()
    if (intent == null) activity.findViewById<View>(type).performClick()
    if (date != null) {
        activity.findViewById<View>(R.id.tv_time).performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so March, given as 3, is set as 2.
        dialog.datePicker.updateDate(date[0], date[1] - 1, date[2])
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
    press(activity, keys)
    return activity
}

/**
 * '<' is the clear key and '=' is the finish key, which evaluates a pending expression or saves.
 * Any other character makes getValue throw.
 */
private val keyIds = mapOf('0' to R.id.tv_0, '1' to R.id.tv_1, '2' to R.id.tv_2, '3' to R.id.tv_3, '4' to R.id.tv_4,
    '5' to R.id.tv_5, '6' to R.id.tv_6, '7' to R.id.tv_7, '8' to R.id.tv_8, '9' to R.id.tv_9, '.' to R.id.tv_dot,
    '+' to R.id.tv_plus, '-' to R.id.tv_minus, '<' to R.id.rl_clear, '=' to R.id.tv_finish)

fun press(activity: Activity, keys: String) = keys.forEach { activity.findViewById<View>(keyIds.getValue(it)).performClick() }

fun amount(activity: Activity) = activity.findViewById<TextView>(R.id.tv_amount).text.toString()

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AddBillActivityTest {

    @Test
    fun typedExpressionIsComputedByEquals() {
        val activity = openEntry(keys = "12+3")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_append_bill_info).visibility)
        assertEquals("餐饮", activity.accountId)
        // While an expression is pending, the finish key reads '='. After evaluation it switches
        // to the done label, and the screen stays open until that key is pressed again.
        assertEquals("=", activity.findViewById<TextView>(R.id.tv_finish).text.toString())
        press(activity, "=")
        assertEquals("15.00", amount(activity))
        assertEquals("完成", activity.findViewById<TextView>(R.id.tv_finish).text.toString())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun keypadRules() {
        val activity = openEntry()
        press(activity, "0")
        assertEquals("0", amount(activity))
        // The 7 replaces the lone 0, and the integer part stops at eight digits. Nine clears on
        // eight characters bottom out at 0, and decimals stop at two places.
        press(activity, "7123456789")
        assertEquals("71234567", amount(activity))
        press(activity, "<<<<<<<<<")
        assertEquals("0", amount(activity))
        press(activity, ".123")
        assertEquals("0.12", amount(activity))
        // A second operator replaces the first, and the new operand's leading zero is dropped.
        // Typing another operator evaluates first, so 0.12-5.5 becomes -5.38 before '+' is
        // appended; then -5.38+9 gives 3.62.
        press(activity, "+-")
        assertEquals("0.12-", amount(activity))
        press(activity, "05.5")
        assertEquals("0.12-5.5", amount(activity))
        press(activity, "+")
        assertEquals("-5.38+", amount(activity))
        press(activity, "9=")
        assertEquals("3.62", amount(activity))
    }

    @Test
    fun zeroAndNegativeAmountsAreRefused() {
        // Empty input, "0." and "1-4" (evaluated to -3 before the second '=') are all refused with
        // a toast, and nothing is stored.
        for (keys in listOf("", "0.", "1-4=")) {
            val activity = openEntry(keys = keys)
            press(activity, "=")
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
            assertFalse(activity.isFinishing)
        }
        assertEquals(null, BillStore.getInstance().getList("billInfoList"))
    }

    @Test
    fun billsAreSavedIntoTheirMonthAndDays() {
        // March holds salary income 300 and expense 12.5 + 7 = 19.5. Months are listed oldest
        // first even though January was saved last, days newest first, and entries in saving
        // order. 2024-03-05 was a Tuesday.
        assertTrue(openEntry(keys = "12.5", date = intArrayOf(2024, 3, 5)).apply { press(this, "=") }.isFinishing)
        openEntry(type = R.id.rb_gz, keys = "300", date = intArrayOf(2024, 3, 9)).apply { press(this, "=") }
        openEntry(keys = "7", date = intArrayOf(2024, 3, 5)).apply { press(this, "=") }
        openEntry(keys = "1", date = intArrayOf(2024, 1, 2)).apply { press(this, "=") }

        val months = BillStore.getInstance().getList("billInfoList")!!
        assertEquals(listOf("2024-01", "2024-03"), months.map { it.date })
        val march = months[1].bean!!
        assertEquals("300", march.income)
        assertEquals("19.5", march.expense)
        assertEquals(listOf("03月09日", "03月05日"), march.days!!.map { it.dayLabel })
        val fifth = march.days!![1]
        assertEquals("星期二", fifth.weekDay)
        assertEquals(listOf("12.5", "7"), fifth.entries!!.map { it.amount })
        assertEquals(listOf("收入"), march.days!![0].entries!!.map { it.kind })
        assertEquals("工资", march.days!![0].entries!![0].accountId)
    }

    @Test
    fun editModeEditsInPlaceOrMovesTheBill() {
        openEntry(keys = "20", date = intArrayOf(2024, 3, 5)).apply { press(this, "=") }
        openEntry(keys = "8", date = intArrayOf(2024, 3, 5)).apply { press(this, "=") }
        // bill(i) reads entry i of the first day of the first month, and edit(i) copies all its
        // fields, including its day and bill ids, into an edit-mode intent.
        fun bill(i: Int) = BillStore.getInstance().getList("billInfoList")!![0].bean!!.days!![0].entries!![i]
        fun edit(i: Int) = Intent().putExtra("isAppend", 2).putExtra("chooseMonth", "2024-03")
            .putExtra("billName", bill(i).accountId).putExtra("billAmount", bill(i).amount)
            .putExtra("billDate", bill(i).date).putExtra("remarks", "").putExtra("billTypeName", bill(i).kind)
            .putExtra("dailyBillId", bill(i).dayId).putExtra("billId", bill(i).id)

        val inPlace = openEntry(edit(0), keys = "35")
        press(inPlace, "=")
        // Editing on the same date keeps the bill in place, returns result code 100 and recomputes
        // the month's expense: 35 + 8 = 43.
        assertEquals(100, shadowOf(inPlace).resultCode)
        assertEquals("35", bill(0).amount)
        assertEquals("43", BillStore.getInstance().getList("billInfoList")!![0].bean!!.expense)

        // Changing the date to April moves the bill. The saved copy comes back in the result
        // intent, April is listed after March, and March keeps only the 35.
        val moved = openEntry(edit(1), date = intArrayOf(2024, 4, 1))
        press(moved, "=")
        val saved = shadowOf(moved).resultIntent.getSerializableExtra("singleBillBean") as BillEntity
        assertEquals("2024-04-01", saved.billDate)
        val months = BillStore.getInstance().getList("billInfoList")!!
        assertEquals(listOf("2024-03", "2024-04"), months.map { it.date })
        assertEquals("35", months[0].bean!!.expense)
        assertEquals("8", months[1].bean!!.days!![0].entries!![0].amount)
    }
}
