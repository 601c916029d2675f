package com.daltavo.app.ui.entry

import android.view.View
import android.widget.TextView
import com.daltavo.app.ui.base.BaseActivity
import com.daltavo.picker.builder.DatePicker
import com.daltavo.picker.listener.DateSetListener
import com.umeng.analytics.MobclickAgent
import com.zs.camera.daisy.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class AppendBillActivity : BaseActivity() {
    var billId = 0L// 账单 id
    var billTitle: String? = null
    var date: String? = null
    var iconId = 0
    var accountId: String? = null
    var billDate: String? = null
    var billId2: Long = 0
    var billType = 2
    var checkedId: Int = -1
    var appendMode = 1 // 模式
    var enabled = true
    var viewCache = mutableMapOf<Int, View>()

    /**
     * 初始化日期选择控件
     */
    fun showDatePicker() {
        val startDate = Calendar.getInstance()
        val selectedDate = Calendar.getInstance()

        val endDate = Calendar.getInstance()
        // Calendar months are zero-based, so 0 is January. Only year, month and day are set, so
        // the hour, minute and second stay at the current time.
        startDate.set(1900, 0, 1)
        endDate.set(2100, 0, 1)

        val pvTime = DatePicker(this, object : DateSetListener {
            override fun onDateSet(date: Date, v: View) {
                // The "yyyy-MM-dd" pattern writes 2024-03-05 for 5 March 2024. The same pattern
                // feeds both the label and the stored date, so they always match.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                (findCachedViewById(R.id.tv_time) as TextView).text = simpleDateFormat.format(date)
                setSelectedDate(simpleDateFormat.format(date))
                MobclickAgent.onEvent(this@AppendBillActivity, "appendBillDate")
            }
        })
        // The flags are read in order as year, month, day, hour, minute and second. Only the first
        // three columns are shown.
        pvTime.setType(booleanArrayOf(true, true, true, false, false, false))// 只显示年、月、日
        pvTime.setCancelText("取消")
        pvTime.setSubmitText("确定")
        pvTime.setSubmitTextSize(20)
        pvTime.setCancelTextSize(20)
        pvTime.setTitleText("选择日期")
        pvTime.setCyclic(false)
        pvTime.setDividerVisible(false)
        pvTime.setSubmitColor(resources.getColor(R.color.theme_yellow))
        pvTime.setCancelColor(resources.getColor(R.color.white))
        pvTime.setTitleColor(resources.getColor(R.color.white))
        pvTime.setBackgroundColor(resources.getColor(R.color.white))
        pvTime.setTextColorCenter(resources.getColor(R.color.theme_yellow))
        // The picker opens on today, which falls inside the 1900 to 2100 range.
        pvTime.setDate(selectedDate)
        pvTime.setRangeDate(startDate, endDate)
        // Labels follow the column order of the flags. The last three are empty because those
        // columns are hidden.
        pvTime.setLabel("年", "月", "日", "", "", "")
        pvTime.setIsCenterLabel(false)
        pvTime.setIsDialog(false)
        pvTime.build().show()
    }

    fun setSelectedDate(date: String) {
        this.date = date
    }
}
