package com.daltavo.app.ui.entry

import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView
import com.umeng.analytics.MobclickAgent
import com.daltavo.app.ui.entry.widget.BillTypeGroup
import com.daltavo.app.ui.entry.widget.RemarkEditText
import com.daltavo.app.ui.base.BaseActivity
import com.zs.camera.daisy.R
import java.text.SimpleDateFormat
import java.util.Calendar

class AddBillActivity: BaseActivity() {
    lateinit var billTitle: String
    lateinit var date: String // 账单时间
    var iconId = 0
    var checkedId = -1
    /**
     * The value 2 marks edit mode. Switching bill type then keeps the entered fields and only
     * swaps which group and header are shown.
     */
    var appendMode = 1
    lateinit var accountId: String
    /**
     * One-way flag shared by every digit key. It is never set back to true here, so only the first
     * digit key pressed in edit mode clears the amount.
     */
    var enabled = true // 一次性开关

    fun setSelectedDate(date: String) {
        this.billTitle = date
    }

    fun scrollToBottom() {
        // The scroll is posted so that it runs after layout, when the ScrollView height is known.
        // Scrolling to its height moves past any content shorter than that.
        findViewById<ScrollView>(R.id.scroll).post { findViewById<ScrollView>(R.id.scroll).scrollTo(0, findViewById<ScrollView>(R.id.scroll).height) }
    }

    /**
     * Outside edit mode, switching to expense resets the account, remarks, amount and date to "0"
     * and today. The header and group visibility are updated in every mode.
     */
    private val billTypeExpend: (View) -> Unit = {
        MobclickAgent.onEvent(this, "expend")
        if (appendMode != 2) {
            // 2 means expense and 1 means income, matching the default of billType.
            billType = 2
            if (findViewById<BillTypeGroup>(R.id.mrg_income).mCheckedId != -1) {
                // checkedId must be a valid view id here. It is guarded by the income group's
                // mCheckedId, not by checkedId itself.
                findViewById<RadioButton>(checkedId).isChecked = false
                findViewById<BillTypeGroup>(R.id.mrg_income).mCheckedId = -1
                findViewById<BillTypeGroup>(R.id.mrg_expend).mCheckedId = -1
            }
            findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.GONE
            accountId = ""
            findViewById<RemarkEditText>(R.id.et_remarks).setText("")
            findViewById<TextView>(R.id.tv_amount).setText("0")
            val cal: Calendar = Calendar.getInstance()
            // The date is formatted once for display and again for storage. Both use the
            // yyyy-MM-dd pattern, for example "2024-03-07".
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            findViewById<TextView>(R.id.tv_time).setText(sdf.format(cal.time))
            date = sdf.format(cal.time)
        }
        findViewById<View>(R.id.view_expend).visibility = View.VISIBLE
        findViewById<View>(R.id.view_income).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT_BOLD
        findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT
        findViewById<BillTypeGroup>(R.id.mrg_expend).visibility = View.VISIBLE
        findViewById<BillTypeGroup>(R.id.mrg_income).visibility = View.GONE
    }

    private val onClose: (View) -> Unit = {
        finish()
    }

    private val billTypeIncome: (View) -> Unit = {
        MobclickAgent.onEvent(this, "income")
        if (appendMode != 2) {
            billType = 1
            // Unlike the expense handler, this reset is guarded by checkedId directly.
            if (checkedId != -1) {
                findViewById<RadioButton>(checkedId).isChecked = false
                findViewById<BillTypeGroup>(R.id.mrg_income).mCheckedId = -1
                findViewById<BillTypeGroup>(R.id.mrg_expend).mCheckedId = -1
            }
            accountId = ""
            findViewById<RemarkEditText>(R.id.et_remarks).setText("")
            findViewById<TextView>(R.id.tv_amount).setText("0")
            val cal: Calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            findViewById<TextView>(R.id.tv_time).setText(sdf.format(cal.time))
            date = sdf.format(cal.time)
            findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.GONE
        }
        findViewById<View>(R.id.view_expend).visibility = View.INVISIBLE
        findViewById<View>(R.id.view_income).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_expend).typeface = Typeface.DEFAULT
        findViewById<TextView>(R.id.tv_income).typeface = Typeface.DEFAULT_BOLD
        findViewById<BillTypeGroup>(R.id.mrg_expend).visibility = View.GONE
        findViewById<BillTypeGroup>(R.id.mrg_income).visibility = View.VISIBLE
    }

    /**
     * This starts as expense, matching the expense tab as the initial selection.
     */
    var billType = 2

    //修改模式下首次输入数字时先清空金额
    private val appendDigit3: (View) -> Unit = {
        if (appendMode == 2) {
            // In edit mode (appendMode 2) the first digit replaces the loaded amount instead of
            // extending it. Clearing enabled makes this happen once, so "12.5" followed by a 3
            // becomes "3", and a later 4 gives "34".
            if (enabled) {
                enabled = false
                findViewById<TextView>(R.id.tv_amount).text = ""
                appendDigit("3")
            } else {
                appendDigit("3")
            }
        } else {
            appendDigit("3")
        }
    }

    //键盘-加号事件
    private val onDelete: (View) -> Unit = {
        val result = findViewById<TextView>(R.id.tv_amount).text.toString()
        val last_char = result.substring(result.length - 1, result.length)
        if (last_char == "-") {
            // A trailing "-" is swapped for "+", so "12-" becomes "12+" rather than "12-+".
            val substring = result.substring(0, result.length - 1) //加号
            findViewById<TextView>(R.id.tv_amount).text = substring + "+"
        } else if (last_char == "+") {
        } else {
            // A leading "-" belongs to a negative result, not an operator. It is skipped so that
            // "-5" is not treated as a pending expression; "-5+3" still is.
            val subString = if (result.length >= 1) result.substring(0, 1) else ""
            if (subString == "-") {
                val substring = result.substring(1, result.length)
                // A pending expression such as "5+3" is reduced by calculate() before "+" is
                // appended, so the display only ever holds one operator.
                if (substring.contains("-") || substring.contains("+")) {
                    calculate()
                }
            } else {
                if (result.contains("-") || result.contains("+")) {
                    calculate()
                }
            }
            // The text is read again because calculate() may have rewritten tv_amount.
            val substring = findViewById<TextView>(R.id.tv_amount).text.toString()
            findViewById<TextView>(R.id.tv_amount).text = "$substring+"
        }
        findViewById<TextView>(R.id.tv_finish).text = "="
    }

    /**
     * Each of these scrolls by half of iconId; with iconId at its default of 0 they do nothing.
     */
    private val onScroll = {
        findViewById<ScrollView>(R.id.scroll).scrollBy(0, iconId / 2)
    }

    private val onScroll2 = {
        findViewById<ScrollView>(R.id.scroll).scrollBy(0, iconId / 2)
    }

    private val onScroll3 = {
        findViewById<ScrollView>(R.id.scroll).scrollBy(0, iconId / 2)
    }

    private val appendDigit4: (View) -> Unit = {
        if (appendMode == 2) {
            if (enabled) {
                enabled = false
                findViewById<TextView>(R.id.tv_amount).text = ""
                appendDigit("4")
            } else {
                appendDigit("4")
            }
        } else {
            appendDigit("4")
        }
    }

    private val appendDigit5: (View) -> Unit = {
        if (appendMode == 2) {
            if (enabled) {
                enabled = false
                findViewById<TextView>(R.id.tv_amount).text = ""
                appendDigit("5")
            } else {
                appendDigit("5")
            }
        } else {
            appendDigit("5")
        }
    }

    private val appendDigit6: (View) -> Unit = {
        if (appendMode == 2) {
            if (enabled) {
                enabled = false
                findViewById<TextView>(R.id.tv_amount).text = ""
                appendDigit("6")
            } else {
                appendDigit("6")
            }
        } else {
            appendDigit("6")
        }
    }

    private val appendDigit7: (View) -> Unit = {
        if (appendMode == 2) {
            if (enabled) {
                enabled = false
                findViewById<TextView>(R.id.tv_amount).text = ""
                appendDigit("7")
            } else {
                appendDigit("7")
            }
        } else {
            appendDigit("7")
        }
    }

    private val appendDigit8: (View) -> Unit = {
        if (appendMode == 2) {
            if (enabled) {
                enabled = false
                findViewById<TextView>(R.id.tv_amount).text = ""
                appendDigit("8")
            } else {
                appendDigit("8")
            }
        } else {
            appendDigit("8")
        }
    }

    private val appendDigit2: (View) -> Unit = {
        if (appendMode == 2) {
            if (enabled) {
                enabled = false
                findViewById<TextView>(R.id.tv_amount).text = ""
                appendDigit("2")
            } else {
                appendDigit("2")
            }
        } else {
            appendDigit("2")
        }
    }
}
