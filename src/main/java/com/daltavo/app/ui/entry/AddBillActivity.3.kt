package com.daltavo.app.ui.entry

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import app.common.util.date.DateSelectUtil
import com.umeng.analytics.MobclickAgent
import com.daltavo.app.ui.entry.widget.BillTypeGroup
import com.daltavo.app.ui.base.BaseActivity
import com.zs.camera.daisy.R
import java.text.SimpleDateFormat

// Screen for entering an expense or income bill with a built-in number pad.
class AddBillActivity : BaseActivity() {

    /**
     * The bill id defaults to 0 and is exposed as a plain Java field for outside callers.
     */
    @JvmField var billId2: Long = 0
    /**
     * date and billDate must be assigned before first read, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var date: String
    lateinit var billDate: String

    override fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v -> onCloseClick(this@AddBillActivity, v) }
        findViewById<LinearLayout>(R.id.ll_expend).setOnClickListener { v -> onExpendTabClick(this@AddBillActivity, v) }
        findViewById<LinearLayout>(R.id.ll_income).setOnClickListener { v -> onIncomeTabClick(this@AddBillActivity, v) }
        findViewById<BillTypeGroup>(R.id.mrg_expend).setOnCheckedChangeListener(object : BillTypeGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: BillTypeGroup, checkedId: Int) {
                // Every type change on the expense tab is logged as an "expendType" analytics
                // event, including repeated picks.
                MobclickAgent.onEvent(this@AddBillActivity, "expendType")
                // The pending index is set before the name, so later steps see the newly chosen
                // type.
                setPendingIndex(checkedId)
                // Expense amounts allow 2 decimal digits and income amounts allow 1. Switching
                // tabs changes the limit on the next type pick.
                setDecimalDigits(2)
                // checkedId is the resource id of the chosen expense type button
                when (checkedId) {
                    // These literal ids only match while the generated resource ids keep their
                    // values. Adding or removing a resource can shift them, leaving a type
                    // unmatched so it falls to the empty-name branch.
                    2131231207 -> {
                        setBillName("办公")
                        scheduleScroll()
                    }
                    2131231208 -> {
                        setBillName("宠物")
                        scheduleScroll()
                    }
                    2131231209 -> setBillName("餐饮")
                    2131231210 -> {
                        setBillName("礼金")
                        scheduleScroll()
                    }
                    2131231211 -> {
                        setBillName("其他")
                        scheduleScroll()
                    }
                    2131231212 -> setBillName("服饰")
                    2131231213 -> setBillName("购物")
                    2131231215 -> setBillName("孩子")
                    2131231219 -> setBillName("居家")
                    2131231220 -> setBillName("交通")
                    2131231222 -> {
                        setBillName("捐赠")
                        scheduleScroll()
                    }
                    2131231223 -> {
                        setBillName("快递")
                        scheduleScroll()
                    }
                    2131231225 -> setBillName("零食")
                    2131231226 -> {
                        setBillName("礼物")
                        scheduleScroll()
                    }
                    2131231227 -> {
                        setBillName("旅行")
                        // Some types scroll at once to half of getMaxLength(), while others call
                        // scheduleScroll(). Keep each type's choice when moving or adding buttons.
                        // For example, a max length of 1200 scrolls to y = 600.
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, getMaxLength() / 2)
                    }
                    2131231228 -> setBillName("美容")
                    2131231229 -> {
                        setBillName("汽车")
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, getMaxLength() / 2)
                    }
                    2131231231 -> {
                        setBillName("亲友")
                        scheduleScroll()
                    }
                    2131231232 -> setBillName("日用")
                    2131231233 -> setBillName("蔬菜")
                    2131231234 -> setBillName("水果")
                    2131231235 -> {
                        setBillName("书籍")
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, getMaxLength() / 2)
                    }
                    2131231236 -> {
                        setBillName("社交")
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, getMaxLength() / 2)
                    }
                    2131231237 -> {
                        setBillName("数码")
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, getMaxLength() / 2)
                    }
                    2131231239 -> setBillName("通讯")
                    2131231240 -> {
                        setBillName("维修")
                        scheduleScroll()
                    }
                    2131231241 -> {
                        setBillName("学习")
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, getMaxLength() / 2)
                    }
                    2131231242 -> setBillName("运动")
                    2131231243 -> {
                        setBillName("医疗")
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, getMaxLength() / 2)
                    }
                    2131231244 -> {
                        setBillName("烟酒")
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, getMaxLength() / 2)
                    }
                    2131231245 -> setBillName("娱乐")
                    2131231246 -> setBillName("长辈")
                    2131231247 -> setBillName("住房")
                    else -> setBillName("")
                }
                // The extra bill info row is shown only after a type is picked, on either tab,
                // even when the name is empty.
                findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.VISIBLE
            }
        })

        findViewById<BillTypeGroup>(R.id.mrg_income).setOnCheckedChangeListener(object : BillTypeGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: BillTypeGroup, checkedId: Int) {
                // Income type changes are logged separately, as "incomeType".
                MobclickAgent.onEvent(this@AddBillActivity, "incomeType")
                setPendingIndex(checkedId)
                // Income uses 1 decimal digit, unlike the 2 used for expenses.
                setDecimalDigits(1)
                // checkedId is the resource id of the chosen income type button
                val name = when (checkedId) {
                    2131231214 -> "工资"
                    2131231218 -> "兼职"
                    2131231216 -> "礼金"
                    2131231224 -> "理财"
                    2131231217 -> "其他"
                    else -> ""
                }
                setBillName(name)
                findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.VISIBLE
            }
        })

        val tvTime = findViewById<TextView>(R.id.tv_time)
        DateSelectUtil.bindDateClick(tvTime, object : DateSelectUtil.Callback {
            override fun onSelected() {
                // Picking a date resets the calculator, so any amount already typed is dropped.
                resetCalculator(this@AddBillActivity)
            }
        })

        findViewById<TextView>(R.id.tv_0).setOnClickListener { v -> onZeroClick(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_1).setOnClickListener { v -> onOneClick(this@AddBillActivity, v) }
        // The digit keys 2 to 8 call companion handlers, while 0, 1 and 9 use the other handler
        // names. All of them receive this activity and the clicked view.
        findViewById<TextView>(R.id.tv_2).setOnClickListener { v -> AddBillActivity.onDigit2Click(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_3).setOnClickListener { v -> AddBillActivity.onDigit3Click(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_4).setOnClickListener { v -> AddBillActivity.onDigit4Click(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_5).setOnClickListener { v -> AddBillActivity.onDigit5Click(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_6).setOnClickListener { v -> AddBillActivity.onDigit6Click(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_7).setOnClickListener { v -> AddBillActivity.onDigit7Click(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_8).setOnClickListener { v -> AddBillActivity.onDigit8Click(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_9).setOnClickListener { v -> onNineClick(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_dot).setOnClickListener { v -> onDecimalClick(this@AddBillActivity, v) }
        // The tv_plus key is wired to delete and tv_minus to the sign handler. Change the handler
        // here, not the view id, if the keys are remapped.
        findViewById<TextView>(R.id.tv_plus).setOnClickListener { v -> onDeleteClick(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_minus).setOnClickListener { v -> onSignClick(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_finish).setOnClickListener { v -> onConfirmClick(this@AddBillActivity, v) }
        // rl_clear goes to the backspace handler, not the delete handler used by tv_plus.
        findViewById<RelativeLayout>(R.id.rl_clear).setOnClickListener { v -> onBackspaceClick(this@AddBillActivity, v) }
    }

    // Returns true when nowDate is earlier than compareDate.
    fun isDateBefore(nowDate: String, compareDate: String): Boolean {
        // Pattern "yyyy-MM-dd" compares calendar days only. Both strings must match it, or parse
        // throws ParseException instead of returning false.
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        // before() is strict, so the same day on both sides returns false. A new formatter is made
        // per call because SimpleDateFormat is not thread-safe.
        return formatter.parse(nowDate).before(formatter.parse(compareDate))
    }

}
