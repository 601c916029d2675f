package com.daltavo.app.ui.entry

import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import app.common.core.util.SpUtil
import app.common.core.util.TitleBarHelper
import app.ui.core.util.keyboard.KeyboardUtils
import app.ui.core.util.keyboard.KeyboardUtils.Companion.KeyboardListener
import com.daltavo.app.ui.base.BaseActivity
import com.daltavo.app.ui.entry.widget.BillTypeGroup
import com.daltavo.app.ui.entry.widget.RemarkEditText
import com.zs.camera.daisy.R
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Screen for entering a bill. With extra "isAppend" == 2 it is filled from an existing bill's
 * extras, otherwise it opens empty as an expense dated today.
 */
class AddBillActivity : BaseActivity() {

    var date: String? = null
    var isFirst = true
    var billType = 2 // 账单类型，1:收入，2:支出
    var accountId: String? = null // 账单分类名称
    var checkedId = -1 // 选中的分类按钮id
    var iconId = 0
    var billDate: String? = null

    // 为2时载入已有账单的信息
    var appendMode = 1

    var billId2: Long = 0

    var billId: Long = 0

    override fun initView(savedInstanceState: Bundle?) {
        val helper = TitleBarHelper.instance
        helper.attach(this, findViewById<RelativeLayout>(R.id.rl_title))
        SpUtil.put("isFirst3", true)
        // Only acts while the append info block is visible. The bottom bar is hidden and the
        // remark cursor shown while the keyboard is up, and both are reversed when it closes.
        val keyboardListener = object : KeyboardListener() {
            override fun onKeyboardChanged(isShowing: Boolean) {
                if (findViewById<LinearLayout>(R.id.ll_append_bill_info)!!.visibility == View.VISIBLE) {
                    if (isShowing) {
                        findViewById<LinearLayout>(R.id.ll_bottom)!!.visibility = View.GONE
                        findViewById<RemarkEditText>(R.id.et_remarks)!!.isCursorVisible = true
                    } else {
                        findViewById<LinearLayout>(R.id.ll_bottom)!!.visibility = View.VISIBLE
                        findViewById<RemarkEditText>(R.id.et_remarks)!!.isCursorVisible = false
                    }
                }
            }
        }
        KeyboardUtils.addOnKeyboardListener(this, true, keyboardListener)

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // 获取屏幕的高度
        iconId = metrics.heightPixels

        // Initial state: the expense tab is selected and the append info block is hidden. The
        // append branch below may change both.
        findViewById<View>(R.id.view_expend)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.view_income)!!.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_expend)!!.typeface = Typeface.DEFAULT_BOLD
        findViewById<TextView>(R.id.tv_income)!!.typeface = Typeface.DEFAULT
        findViewById<BillTypeGroup>(R.id.mrg_expend)!!.visibility = View.VISIBLE
        findViewById<BillTypeGroup>(R.id.mrg_income)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_append_bill_info)!!.visibility = View.GONE

        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        findViewById<TextView>(R.id.tv_time)!!.text = sdf.format(calendar.time)
        // Today's date in yyyy-MM-dd is the default. In append mode it is replaced below by the
        // "billDate" extra, which may be null.
        date = sdf.format(calendar.time)

        appendMode = intent.getIntExtra("isAppend", 1)
        // billId2 comes from "billId", while billId is read from "dailyBillId" only in append mode
        // and stays 0 otherwise.
        billId2 = intent.getLongExtra("billId", 0)
        val billDateId = intent.getLongExtra("billDateId", 0)
        if (appendMode == 2) {

            val time = intent.getStringExtra("chooseMonth")
            if (time != null) {
                // Runs before billDate overwrites date and tv_time, so whatever this sets for the
                // date text can be replaced a few lines later.
                setSelectedDate(time)
            }


            accountId = intent.getStringExtra("billName")
            val billAmount = intent.getStringExtra("billAmount")
            findViewById<TextView>(R.id.tv_amount)!!.text = billAmount
            billDate = intent.getStringExtra("billDate")
            date = billDate
            findViewById<TextView>(R.id.tv_time)!!.text = date

            val remarks = intent.getStringExtra("remarks")
            findViewById<RemarkEditText>(R.id.et_remarks)!!.setText(remarks)

            val billTypeName = intent.getStringExtra("billTypeName")
            billId = intent.getLongExtra("dailyBillId", 0)


            // A null "billTypeName" throws here in append mode. Any name containing "支出" is an
            // expense and everything else is income, so an unknown type falls through to income.
            if (billTypeName!!.contains("支出")) {
                billType = 2
                // Only the tab for the bill's own type stays, so its type cannot be switched while
                // editing.
                findViewById<LinearLayout>(R.id.ll_income)!!.visibility = View.GONE
                findViewById<View>(R.id.view_expend)!!.visibility = View.GONE
                findViewById<View>(R.id.view_income)!!.visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_expend)!!.typeface = Typeface.DEFAULT_BOLD
                findViewById<TextView>(R.id.tv_income)!!.typeface = Typeface.DEFAULT
                findViewById<BillTypeGroup>(R.id.mrg_expend)!!.visibility = View.VISIBLE
                findViewById<BillTypeGroup>(R.id.mrg_income)!!.visibility = View.GONE

                // 按分类名称找到要选中的按钮id
                var id = 2131231209
                if (accountId != null) {

                    when (accountId) {
                        "亲友" -> {
                            id = 2131231231
                            scheduleScroll()
                        }
                        "书籍" -> {
                            id = 2131231235
                            scheduleScroll()
                        }
                        "住房" -> id = 2131231247
                        "交通" -> id = 2131231220
                        "其他" -> {
                            id = 2131231211
                            scheduleScroll()
                        }
                        "办公" -> {
                            id = 2131231207
                            scheduleScroll()
                        }
                        "医疗" -> {
                            id = 2131231243
                            scheduleScroll()
                        }
                        "娱乐" -> id = 2131231245
                        "学习" -> {
                            id = 2131231241
                            scheduleScroll()
                        }
                        "孩子" -> id = 2131231215
                        "居家" -> id = 2131231219
                        "宠物" -> {
                            id = 2131231208
                            scheduleScroll()
                        }
                        "快递" -> {
                            id = 2131231223
                            scheduleScroll()
                        }
                        "捐赠" -> {
                            id = 2131231222
                            scheduleScroll()
                        }
                        "数码" -> {
                            id = 2131231237
                            // Unlike the plain scheduleScroll cases, this one posts its own scroll
                            // on the ScrollView after 300 ms, so it runs after layout has had a
                            // chance to finish.
                            findViewById<ScrollView>(R.id.scroll)!!.postDelayed({ scrollHalfPage(this) }, 300L)
                        }
                        "日用" -> id = 2131231232
                        "旅行" -> {
                            id = 2131231227
                            findViewById<ScrollView>(R.id.scroll)!!.postDelayed({ scrollHalfDown(this) }, 300L)
                        }
                        "服饰" -> id = 2131231212
                        "水果" -> id = 2131231234
                        "汽车" -> {
                            id = 2131231229
                            scheduleScroll()
                        }
                        "烟酒" -> {
                            id = 2131231244
                            findViewById<ScrollView>(R.id.scroll)!!.postDelayed({ scrollHalfDownPosted(this) }, 300L)
                        }
                        "社交" -> {
                            id = 2131231236
                            findViewById<ScrollView>(R.id.scroll)!!.postDelayed({ scrollHalfDownDelayed(this) }, 300L)
                        }
                        "礼物" -> {
                            id = 2131231226
                            scheduleScroll()
                        }
                        "礼金" -> {
                            id = 2131231210
                            scheduleScroll()
                        }
                        "维修" -> {
                            id = 2131231240
                            scheduleScroll()
                        }
                        "美容" -> id = 2131231228
                        "蔬菜" -> id = 2131231233
                        "购物" -> id = 2131231213
                        "运动" -> id = 2131231242
                        "通讯" -> id = 2131231239
                        "长辈" -> id = 2131231246
                        "零食" -> id = 2131231225
                        "餐饮" -> id = 2131231209
                    }
                }
                // The id must name a RadioButton in the current layout, or the !! throws. Any name
                // not listed keeps the default id, so in append mode a button is always checked.
                findViewById<RadioButton>(id)!!.isChecked = true
                checkedId = id
                // The group is told the checked id as well as the button being checked, so the
                // group's own record matches the button shown.
                findViewById<BillTypeGroup>(R.id.mrg_expend)!!.setMCheckedId(checkedId)
            } else {
                billType = 1
                // Same as the expense branch: the expense tab row is hidden and the income group
                // shown.
                findViewById<LinearLayout>(R.id.ll_expend)!!.visibility = View.GONE
                findViewById<View>(R.id.view_expend)!!.visibility = View.INVISIBLE
                findViewById<View>(R.id.view_income)!!.visibility = View.GONE
                findViewById<TextView>(R.id.tv_expend)!!.typeface = Typeface.DEFAULT
                findViewById<TextView>(R.id.tv_income)!!.typeface = Typeface.DEFAULT_BOLD
                findViewById<BillTypeGroup>(R.id.mrg_expend)!!.visibility = View.GONE
                findViewById<BillTypeGroup>(R.id.mrg_income)!!.visibility = View.VISIBLE

                // Default used when accountId is null or unmatched. It equals the "工资" entry.
                var id = 2131231214
                if (accountId != null) {

                    when (accountId) {
                        "工资" -> id = 2131231214
                        "兼职" -> id = 2131231218
                        "理财" -> id = 2131231224
                        "礼金" -> id = 2131231216
                        "其他" -> id = 2131231217
                    }
                }
                findViewById<RadioButton>(id)!!.isChecked = true
                checkedId = id
                findViewById<BillTypeGroup>(R.id.mrg_income)!!.setMCheckedId(checkedId)
            }

            // Shown last, so the keyboard listener only starts hiding the bottom bar once the form
            // is filled.
            findViewById<LinearLayout>(R.id.ll_append_bill_info)!!.visibility = View.VISIBLE

        }
    }

    fun isMonthBefore(nowDate: String, compareDate: String): Boolean {
        // Lowercase "mm" in this pattern is minutes, not months. Both strings are parsed with the
        // same pattern, and text that doesn't match makes parse throw.
        val formatter = SimpleDateFormat("yyyy-mm")
        val currentDate = formatter.parse(nowDate)
        val date = formatter.parse(compareDate)
        // True only when nowDate is strictly earlier, so equal values give false.
        return currentDate.before(date)
    }


    /**
     * Sets only the category name. checkedId and the radio buttons are left unchanged.
     */
    fun setBillName(name: String?) {
        accountId = name
    }


}
