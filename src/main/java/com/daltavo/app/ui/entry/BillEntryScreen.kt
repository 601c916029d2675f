package com.daltavo.app.ui.entry

import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.daltavo.app.ui.base.BaseScreen
import com.zs.camera.daisy.R

/**
 * The companion functions take the screen explicitly and act on its cached views and entry state.
 */
class BillEntryScreen : BaseScreen() {
    var billTitle: String? = null
    var billDate: String? = null
    var billId2 = 0L
    var iconId = 0
    var billId = 0L

    var billType = 2
    var checkedId = -1
    var accountId: String? = null
    var date: String? = null
    var appendMode = 1
    // 模式为 2 时，首次按键前先清空金额
    var enabled = true
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    companion object {
        fun onNineClick(calculator: BillEntryScreen, view: View) {
            // In mode 2 the first key press replaces the shown amount instead of extending it;
            // enabled is cleared so later presses append normally.
            if(calculator.appendMode == 2){
                if(calculator.enabled){
                    calculator.enabled = false
                    (calculator.findCachedViewById(R.id.tv_amount) as TextView).text = ""
                    calculator.appendDigit("9")
                }else{
                    calculator.appendDigit("9")
                }
            }else{
                calculator.appendDigit("9")
            }
        }

        fun onBackspaceClick(calculator: BillEntryScreen, view: View) {
            val currentText = (calculator.findCachedViewById(R.id.tv_amount) as TextView).text.toString()
            // A lone "0" is the floor value; backspace keeps it rather than leaving the field
            // empty.
            if (currentText.length == 1 && currentText == "0") {
                (calculator.findCachedViewById(R.id.tv_amount) as TextView).text = "0"
            } else {
                val newText = currentText.substring(0, currentText.length - 1)
                if (newText.isEmpty()) {
                    (calculator.findCachedViewById(R.id.tv_amount) as TextView).text = "0"
                } else {
                    (calculator.findCachedViewById(R.id.tv_amount) as TextView).text = newText
                }
            }
            // This checks the text before deletion, so removing the last operator does not restore
            // the finish label on that press.
            if(!currentText.contains("+") && !currentText.contains("-")){
                (calculator.findCachedViewById(R.id.tv_finish) as TextView).text = "完成"
            }
            // Above 19 characters the smaller size keeps a long expression readable in the field.
            if ((calculator.findCachedViewById(R.id.tv_amount) as TextView).text.length > 19) {
                (calculator.findCachedViewById(R.id.tv_amount) as TextView).textSize = 15f
            } else {
                (calculator.findCachedViewById(R.id.tv_amount) as TextView).textSize = 18f
            }
        }

        fun onZeroClick(calculator: BillEntryScreen, view: View) {
            if(calculator.appendMode == 2){
                if(calculator.enabled){
                    calculator.enabled = false
                    (calculator.findCachedViewById(R.id.tv_amount) as TextView).text = ""
                    calculator.appendDigit("0")
                }else{
                    calculator.appendDigit("0")
                }
            }else{
                calculator.appendDigit("0")
            }
        }

        fun onDecimalClick(calculator: BillEntryScreen, view: View) {
            if(calculator.appendMode == 2){
                if(calculator.enabled){
                    calculator.enabled = false
                    (calculator.findCachedViewById(R.id.tv_amount) as TextView).text = "0"
                    calculator.appendDecimalPoint()
                }else{
                    calculator.appendDecimalPoint()
                }
            }else{
                calculator.appendDecimalPoint()
            }
        }

        fun resetCalculator(calculator: BillEntryScreen) {
            calculator.showDatePicker()
        }

        fun onSignClick(calculator: BillEntryScreen, view: View) {
            val amountText = (calculator.findCachedViewById(R.id.tv_amount) as TextView).text.toString()
            // 获取末尾字符
            val lastOp = amountText.substring(amountText.length - 1, amountText.length)
            if (lastOp == "-") {
                // 第一种情况：字符串以“-”结尾，不做处理
            } else if (lastOp == "+") {
                // 第二种情况：字符串以“+”结尾，替换为“-”
                val withoutLast = amountText.substring(0, amountText.length - 1)
                (calculator.findCachedViewById(R.id.tv_amount) as TextView).text = withoutLast + "-"
            } else {
                // 首位为减号时只检查其后的运算符，有运算符则先计算
                val firstChar = if(amountText.length >= 1) amountText.substring(0, 1) else ""
                // A leading minus is the sign of a negative result, not an operator, so only the
                // rest of the text decides whether a pending expression must be evaluated first.
                // With "-5+3", the slice "5+3" holds "+" and triggers calculate.
                if (firstChar == "-") {
                    val slice = amountText.substring(1, amountText.length)
                    if (slice.contains("-") || slice.contains("+")) {
                        calculator.calculate()
                    }
                } else {
                    if (amountText.contains("-") || amountText.contains("+")) {
                        calculator.calculate()
                    }
                }
                // 末尾追加减号
                val newAmountText = (calculator.findCachedViewById(R.id.tv_amount) as TextView).text.toString()
                (calculator.findCachedViewById(R.id.tv_amount) as TextView).text = newAmountText + "-"
            }

            (calculator.findCachedViewById(R.id.tv_finish) as TextView).text = "="
        }

        fun onOneClick(calculator: BillEntryScreen, view: View) {
            if(calculator.appendMode == 2){
                if(calculator.enabled){
                    calculator.enabled = false
                    (calculator.findCachedViewById(R.id.tv_amount) as TextView).text = ""
                    calculator.appendDigit("1")
                }else{
                    calculator.appendDigit("1")
                }
            }else{
                calculator.appendDigit("1")
            }
        }

        fun scrollHalfPage(calculator: BillEntryScreen) {
            val scrollView = calculator.findCachedViewById(R.id.scroll) as ScrollView
            // Scrolls by half of iconId pixels, e.g. 300 gives a 150-pixel step down.
            val halfPage = calculator.iconId/2
            scrollView.scrollBy(0, halfPage)
        }

        fun scrollToBottom(calculator: BillEntryScreen) {
            val scrollView = calculator.findCachedViewById(R.id.scroll) as ScrollView
            // FOCUS_DOWN moves to the end of the scroll content.
            scrollView.fullScroll(View.FOCUS_DOWN)
        }
    }
}
