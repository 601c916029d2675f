package com.daltavo.app.ui.entry

import android.widget.TextView
import com.daltavo.app.ui.base.BaseActivity
import com.zs.camera.daisy.R
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

// Calculator-style amount entry: evaluates the expression shown in the amount field,
// appends a decimal point and names the weekday of a given date.
class Calculator : BaseActivity() {

    var enabled = true
    var date = SimpleDateFormat("yyyy-MM-dd").format(Date().time)
    var appendMode = 1

    /**
     * 点= 运算每步计算
     */
    fun calculate() {
        var tvAmount = findViewById<TextView>(R.id.tv_amount)
        var text = tvAmount.text.toString()
        // Without an operator the result stays 0.0
        var height:Double = 0.0
        // Only the first character is needed for the sign check. Empty text yields "", which takes
        // the unsigned branch.
        var length:String = if (text.length > 0) {
            text.substring(0, 1)
        }else{
            ""
        }
        // A leading minus is the sign of the first operand, not an operator, so it is stripped
        // before splitting and put back as "-" on the first operand. For example, "-5+3" becomes
        // "5+3" and evaluates to -5 + 3 = -2.0.
        if(length.equals("-")){
            text = text.substring(1,text.length)
            if(text.contains("+")){
                var newS = text.split("+")
                height = BigDecimal("-0.0").add(if (newS[0].equals("")) BigDecimal("-0.0") else BigDecimal("-" + newS[0])).add(if (newS[1].equals("")) BigDecimal("0.0") else BigDecimal(newS[1])).toDouble()
            }
            // This check runs after the "+" check, so when both operators appear, this result
            // replaces the sum.
            if(text.contains("-")){
                var newS = text.split("-")
                height = BigDecimal("-0.0").add(if (newS[0].equals("")) BigDecimal("-0.0") else BigDecimal("-" + newS[0])).subtract(if (newS[1].equals("")) BigDecimal("0.0") else BigDecimal(newS[1])).toDouble()
            }
        } else {
            if(text.contains("+")){
                var newS = text.split("+")
                height = BigDecimal("0.0").add(if (newS[0].equals("")) BigDecimal("0.0") else BigDecimal(newS[0])).add(if (newS[1].equals("")) BigDecimal("0.0") else BigDecimal(newS[1])).toDouble()
            }
            if(text.contains("-")){
                var newS = text.split("-")
                height = BigDecimal("0.0").add(if (newS[0].equals("")) BigDecimal("0.0") else BigDecimal(newS[0])).subtract(if (newS[1].equals("")) BigDecimal("0.0") else BigDecimal(newS[1])).toDouble()
            }
        }
        // The double is rounded half-up to two places, so the field always shows two decimals. For
        // example, 3.5 is shown as "3.50".
        val setScale = BigDecimal(height).setScale(2, BigDecimal.ROUND_HALF_UP)

        tvAmount.text = setScale.toString()
    }


    /**
     * 小数点
     */
    fun appendDecimalPoint() {
        var tvAmount = findViewById<TextView>(R.id.tv_amount)
        var text = tvAmount.text.toString()
        // A lone "0" becomes "0." so the zero is not duplicated.
        if(text.equals("0")){
            tvAmount.text = "0" + "."
        } else {
            if (text.contains(".") == true) {
                if(text.contains("+")){
                    var newS = text.split("+")
                    // A point is added only when the operand after the last operator has none yet.
                    // For example, "1.5+2.3" stays unchanged.
                    if(newS[newS.size - 1].contains(".") != true){
                        // An empty operand right after an operator gets a leading zero. For
                        // example, "5+" becomes "5+0.".
                        if (newS[newS.size - 1].equals("")) {
                            tvAmount.text = text + "0" + "."
                        } else {
                            tvAmount.text = text + "."
                        }
                    }
                }else if(text.contains("-")){
                    var newS = text.split("-")
                    if(newS[newS.size - 1].contains(".") != true){
                        if (newS[newS.size - 1].equals("")) {
                            tvAmount.text = text + "0" + "."
                        } else {
                            tvAmount.text = text + "."
                        }
                    }
                }
            } else {
                if(text.contains("+")){
                    var newS = text.split("+")
                    if(newS[newS.size - 1].contains(".") != true){
                        if (newS[newS.size - 1].equals("")) {
                            tvAmount.text = text + "0" + "."
                        } else {
                            tvAmount.text = text + "."
                        }
                    }
                }else if(text.contains("-")){
                    var newS = text.split("-")
                    if(newS[newS.size - 1].contains(".") != true){
                        if (newS[newS.size - 1].equals("")) {
                            tvAmount.text = text + "0" + "."
                        } else {
                            tvAmount.text = text + "."
                        }
                    }
                }else{
                    // This branch has no operator and no point, so the point is appended directly.
                    // Text that already has a point and no operator is left unchanged.
                    tvAmount.text = text + "."
                }
            }
        }
    }


    /**
     * 返回星期几
     */
    fun weekDayName(date: Date): String {
        val weekDays = arrayListOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val cal = Calendar.getInstance()
        cal.time = date
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting one gives an index
        // into the list, which starts on Sunday.
        var w = cal.get(Calendar.DAY_OF_WEEK) - 1
        if (w < 0)
            w = 0
        return weekDays[w]
    }
}
