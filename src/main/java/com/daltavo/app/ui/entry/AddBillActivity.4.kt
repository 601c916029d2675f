package com.daltavo.app.ui.entry

import android.widget.TextView
import com.daltavo.app.ui.entry.widget.RemarkEditText
import com.daltavo.app.ui.base.BaseActivity
import com.zs.camera.daisy.R
import toolkit.common.date.format.DateUtils
import java.math.BigDecimal
import java.util.Calendar

class AddBillActivity : BaseActivity() {

    var remarks: String? = null

    var billType: Int = 2

    var accountId: String? = null
    var date: String? = null
    var billId2 : Long = 0


    //把输入的金额记到账单和对应日期里，没有该日期时新建一天
    fun addRecord(bean: BillBean) {
        //记录当前账户账单收入或支出
        if (billType == 1) {
            // Both the stored total and the amount text must parse as decimals. Empty or
            // non-numeric text throws NumberFormatException.
            var income =
                BigDecimal(bean.income).add(BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString()))
                    .toString()
            bean.income = income
        } else {
            var expense =
                BigDecimal(bean.expense).add(BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString()))
                    .toString()
            bean.expense = expense
        }

        // The date must be non-null and in "yyyy-MM-dd" form. Index 1 is the month and index 2 is
        // the day.
        val dataArray = date!!.split("-")

        //更改新数据的日期
        var myDate = dataArray[1] + "月" + dataArray[2] + "日"
        val tmpDate = DateUtils.parseDate(this.date, "yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        calendar.time = tmpDate

        //更改数据的星期
        val weekDay = weekDayName(tmpDate)

        //之前的数据和现在新数据日期相等的标志
        var dayFlag = false

        var days = ArrayList<BillBean.Day>()
        // A null days list is treated as empty and is written back to the bean at the end.
        if (bean.days != null) {
            days = bean.days!!
        }
        //如果之前的数据有父类账单
        for (day in days) {
            //找到之前的数据中有没有相同时间的父类
            if (myDate == day.dayLabel) {

                if (billType == 1) {
                    var income =
                        BigDecimal(day.income).add(BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString()))
                            .toString()
                    day.income = income
                } else {
                    var expense =
                        BigDecimal(day.expense).add(BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString()))
                            .toString()
                    day.expense = expense
                }
                // Marks the day as found, so no new day is created below.
                dayFlag = true

                var entries = ArrayList<BillBean.Day.Entry>()
                day.entries?.let {
                    entries = day.entries!!
                }
                //如果有往数组里添家账单
                var newEntry = BillBean.Day.Entry()
                newEntry.remark = findViewById<RemarkEditText>(R.id.et_remarks).text.toString()
                newEntry.type = billType
                // Entry ids run from 1 within a day and come from the list size, so they repeat if
                // entries are ever removed.
                newEntry.id = entries.size + 1L
                newEntry.dayId = day.id
                newEntry.accountId = accountId!!

                if (billType == 1) {
                    newEntry.kind = "收入"
                } else {
                    newEntry.kind = "支出"
                }
                newEntry.date = date!!

                newEntry.amount = findViewById<TextView>(R.id.tv_amount).text.toString()
                entries.add(newEntry)
                day.entries = entries
                bean.days = days
            }

        }
        //如果之前没有有同时间的父类
        if (!dayFlag) {
            var newDay = BillBean.Day()
            if (billType == 1) {
                var income =
                    BigDecimal(newDay.income).add(BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString()))
                        .toString()
                newDay.income = income
            } else {
                var expense =
                    BigDecimal(newDay.expense).add(BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString()))
                        .toString()
                newDay.expense = expense
            }
            newDay.dayLabel = myDate
            newDay.weekDay = weekDay
            // Day ids also come from the list size. They are 1-based, one more than the count
            // before adding.
            newDay.id = days.size + 1L
            var entries = ArrayList<BillBean.Day.Entry>()
            newDay.entries?.let {
                entries = newDay.entries!!
            }
            //往数组里添家账单
            var newEntry = BillBean.Day.Entry()
            newEntry.remark = findViewById<RemarkEditText>(R.id.et_remarks).text.toString()

            newEntry.type = billType

            newEntry.accountId = accountId!!

            if (billType == 1) {
                newEntry.kind = "收入"
            } else {
                newEntry.kind = "支出"
            }
            newEntry.date = date!!

            newEntry.id = entries.size + 1L

            newEntry.dayId = newDay.id

            newEntry.amount = findViewById<TextView>(R.id.tv_amount).text.toString()
            entries.add(newEntry)
            newDay.entries = entries
            var flag = false

            if (days.size > 0) {
                for ((index, value) in days.withIndex()) {
                    // Each existing day is assumed to hold at least one entry, and the first
                    // entry's date stands for the whole day. An empty entries list or a null one
                    // would throw here.
                    val dd = value.entries!![0].date
                    // Days are kept newest first. The loop skips days newer than the new date and
                    // inserts the new day before the first day that is the same or older. For
                    // example, with days for the 9th and the 3rd, a new day for the 5th lands at
                    // index 1.
                    if (isDateBefore(date!!, dd)) {
                        continue
                    } else {
                        //把之前没有的父类账单天数加上
                        days.add(index, newDay)
                        flag = true
                        break
                    }
                }
                // No existing day is older, so the new day goes at the end as the oldest.
                if (!flag) {
                    //把之前没有的父类桥账单天数加上
                    days.add(days.size, newDay)
                }
            } else {
                days.add(newDay)
            }
            bean.days = days
        }
    }
}
