/*
 * Runs a screen for entering a new bill or editing an existing one, with a calculator keypad that
 * builds the amount as text in tv_amount. initView reads the intent: appendMode 2 fills in amount,
 * date, remarks and type and hides the other tab, and otherwise the form starts on the expense tab
 * with today's date. The two type groups set checkedId, billType and accountId, while the keypad
 * handlers append digits, a point or one operator, calling calculate when a second operator
 * arrives. onConfirmClick first evaluates a pending expression, then loads the month list stored
 * under "billInfoList", adds or moves the entry through addRecord, which keeps month, day and
 * entry totals in step, and saves the list back. In edit mode it also hands back a BillEntity with
 * result code 100.
 */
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
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.RelativeLayout
import app.common.core.util.SpUtil
import app.common.core.util.TitleBarHelper
import app.ui.core.util.keyboard.KeyboardUtils
import app.ui.core.util.keyboard.KeyboardUtils.Companion.KeyboardListener
import android.widget.ImageView
import app.common.util.date.DateSelectUtil
import toolkit.common.date.format.DateUtils
import java.math.BigDecimal
import com.daltavo.picker.builder.DatePicker
import com.daltavo.picker.listener.DateSetListener
import java.util.Date
import app.common.util.toast.ToastUtil
import app.bookkeeping.feature.home.model.bean.BillEntity
import app.bookkeeping.feature.home.model.bean.HomeBillBean
import app.bookkeeping.feature.home.model.bean.HomeBillWrapper

/**
 * The screen's state lives in the mutable fields below; the keypad, tab and save handlers all read
 * and write them together with the text of tv_amount, so the order of taps decides what is saved.
 */
class AddBillActivity : BaseActivity() {
    lateinit var billTitle: String
    /**
     * Display height in pixels, set in initView; the half-screen scroll helpers and
     * getScreenHeight read it, and it is 0 until initView has run.
     */
    var screenHeightPx = 0
    /**
     * Resource id of the checked type button, -1 while none is checked; the tab handlers use it to
     * uncheck that button, and initView sets it to the preselected type in edit mode.
     */
    var checkedId = -1
    /**
     * 1 for a new bill, 2 for editing one, read from the "isAppend" extra; digit keys, tab
     * switches, initView and onConfirmClick all branch on it.
     */
    var appendMode = 1
    /**
     * Shared by every digit key and the decimal key in edit mode: the first of them to be tapped
     * clears the prefilled amount and sets this to false, so a prefilled 12.5 followed by 3 gives
     * 3, not 12.53.
     */
    var enabled = true // 一次性开关

    /**
     * Selected day as yyyy-MM-dd, kept equal to the text of tv_time; addRecord splits it on "-"
     * and onConfirmClick takes its first seven characters as the month key, so it must be set
     * before saving.
     */
    var date: String? = null
    var isFirst = true
    /**
     * Written through setBillName by the type listeners and set to "" on a new-mode tab switch;
     * addRecord stores it with !! on the new entry, so it must not be null by then.
     */
    var accountId: String? = null // 账单分类名称
    /**
     * Date the edited bill had when the screen opened; onConfirmClick compares it with date to
     * choose between updating the entry in place and moving it to another day.
     */
    var billDate: String? = null

    /**
     * Id of the day group that holds the edited entry; onConfirmClick matches it against
     * DailyBillDetail.id inside the month named by billMonth.
     */
    var dailyBillId: Long = 0
    /**
     * The edited bill's id, handed back with the result; it defaults to 0.
     */
    @JvmField var billId: Long = 0
    var remarks: String? = null
    /**
     * Backing map of findCachedViewById, keyed by view id; it lives as long as this activity
     * instance.
     */
    var viewCache = mutableMapOf<Int, View>()
    /**
     * Month key taken from the "chooseMonth" extra in edit mode; onConfirmClick looks for the
     * wrapper whose date equals it to find the entry being edited.
     */
    var billMonth: String? = null

    /**
     * Posting defers the scroll until the scroll view has been laid out and its height is known;
     * ScrollView limits scrollTo to its scroll range, so with a height of 900 the list moves to y
     * = 900 or to its last position if that is lower.
     */
    fun scheduleScroll() {
        findViewById<ScrollView>(R.id.scroll).post { findViewById<ScrollView>(R.id.scroll).scrollTo(0, findViewById<ScrollView>(R.id.scroll).height) }
    }

    /**
     * Expense tab handler. In new mode it resets the form, clearing the checked type, type name,
     * remarks and amount and setting the date back to today, so values entered under income are
     * dropped; in edit mode it only changes the tab visuals.
     */
    private val billTypeExpend: (View) -> Unit = {
        MobclickAgent.onEvent(this, "expend")
        if (appendMode != 2) {
            billType = 2
            // The checked button is cleared only when the income group reports a checked id;
            // checkedId then names that button, so it is unchecked by id and both groups are reset
            // to -1.
            if (findViewById<BillTypeGroup>(R.id.mrg_income).mCheckedId != -1) {
                findViewById<RadioButton>(checkedId).isChecked = false
                findViewById<BillTypeGroup>(R.id.mrg_income).mCheckedId = -1
                findViewById<BillTypeGroup>(R.id.mrg_expend).mCheckedId = -1
            }
            // The date and remarks panel stays hidden until a type is picked again; the group
            // listeners show it.
            findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.GONE
            accountId = ""
            findViewById<RemarkEditText>(R.id.et_remarks).setText("")
            // The text 0 is the empty-amount value: appendDigit replaces it with the first digit
            // and onConfirmClick refuses to save it.
            findViewById<TextView>(R.id.tv_amount).setText("0")
            val cal: Calendar = Calendar.getInstance()
            // Same yyyy-MM-dd pattern that addRecord and isDateBefore parse.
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

    /**
     * Leaves without saving anything and without setting a result.
     */
    private val onClose: (View) -> Unit = {
        finish()
    }

    /**
     * Income tab handler, the counterpart of billTypeExpend with billType 1; here the uncheck step
     * is keyed on checkedId itself rather than on a group's mCheckedId.
     */
    private val billTypeIncome: (View) -> Unit = {
        MobclickAgent.onEvent(this, "income")
        if (appendMode != 2) {
            billType = 1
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
     * 1 for income and 2 for expense; starts at 2 to match the expense tab shown first. addRecord
     * uses it to pick which total grows and which kind string the entry gets.
     */
    var billType = 2

    //修改模式下首次输入数字时先清空金额
    private val appendDigit3: (View) -> Unit = {
        if (appendMode == 2) {
            if (enabled) {
                enabled = false
                findViewById<TextView>(R.id.tv_amount).text = ""
                appendDigit("3")
            } else {
                appendDigit("3")
            }
        } else {
            // In new mode digits go straight to appendDigit, which applies the length and decimal
            // limits.
            appendDigit("3")
        }
    }

    //键盘-加号事件
    private val onPlus: (View) -> Unit = {
        val result = findViewById<TextView>(R.id.tv_amount).text.toString()
        val last_char = result.substring(result.length - 1, result.length)
        if (last_char == "-") {
            // A trailing minus is swapped for a plus, so 12- becomes 12+; a trailing plus is left
            // as it is.
            val substring = result.substring(0, result.length - 1) //加号
            findViewById<TextView>(R.id.tv_amount).text = substring + "+"
        } else if (last_char == "+") {
        } else {
            // A leading minus is the sign of an earlier negative result, not an operator, so only
            // the text after it is checked: -5 gets its plus at once, while 12+3 is first
            // evaluated by calculate to 15.00 and then becomes 15.00+.
            val subString = if (result.length >= 1) result.substring(0, 1) else ""
            if (subString == "-") {
                val substring = result.substring(1, result.length)
                if (substring.contains("-") || substring.contains("+")) {
                    calculate()
                }
            } else {
                if (result.contains("-") || result.contains("+")) {
                    calculate()
                }
            }
            // The text is read again because calculate may just have replaced it.
            val substring = findViewById<TextView>(R.id.tv_amount).text.toString()
            findViewById<TextView>(R.id.tv_amount).text = "$substring+"
        }
        findViewById<TextView>(R.id.tv_finish).text = "="
    }

    /**
     * Each of these scrolls down by half of screenHeightPx, which initView sets.
     */
    private val onScroll = {
        findViewById<ScrollView>(R.id.scroll).scrollBy(0, screenHeightPx / 2)
    }

    /**
     * Same half-screen step as onScroll; initView reaches it through scrollHalfDownPosted for one
     * expense type.
     */
    private val onScroll2 = {
        findViewById<ScrollView>(R.id.scroll).scrollBy(0, screenHeightPx / 2)
    }

    /**
     * Same half-screen step again, reached through scrollHalfDownDelayed for another expense type.
     */
    private val onScroll3 = {
        findViewById<ScrollView>(R.id.scroll).scrollBy(0, screenHeightPx / 2)
    }

    /**
     * Same one-time clear as the other digit keys, here for the digit 4; onDigit4Click calls it.
     */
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

    /**
     * Digit 5 with the same edit-mode clear; onDigit5Click calls it.
     */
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

    /**
     * Sets up the title bar, keyboard handling and screen height, shows the expense tab with
     * today's date, and in edit mode then overwrites those defaults from the intent extras.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val helper = TitleBarHelper.instance
        helper.attach(this, findViewById<RelativeLayout>(R.id.rl_title))
        // Writes true under "isFirst3" each time this screen is set up.
        SpUtil.put("isFirst3", true)
        // Acts only while the date and remarks panel is visible: while the soft keyboard is up,
        // the custom keypad in ll_bottom is hidden and the remarks cursor shown, and the reverse
        // happens when it goes down.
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
        // Height in pixels of the default display; the half-screen scrolls use half of it.
        windowManager.defaultDisplay.getMetrics(metrics)
        // 获取屏幕的高度
        screenHeightPx = metrics.heightPixels

        // Default tab state matches billType 2: expense underline visible and its label bold,
        // income group hidden.
        findViewById<View>(R.id.view_expend)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.view_income)!!.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_expend)!!.typeface = Typeface.DEFAULT_BOLD
        findViewById<TextView>(R.id.tv_income)!!.typeface = Typeface.DEFAULT
        findViewById<BillTypeGroup>(R.id.mrg_expend)!!.visibility = View.VISIBLE
        findViewById<BillTypeGroup>(R.id.mrg_income)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_append_bill_info)!!.visibility = View.GONE

        // Today's date goes to both tv_time and date so they start equal.
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        findViewById<TextView>(R.id.tv_time)!!.text = sdf.format(calendar.time)
        date = sdf.format(calendar.time)

        // A missing extra gives 1; only the value 2 fills the form from the extras below.
        appendMode = intent.getIntExtra("isAppend", 1)
        // billId comes from "billId", while dailyBillId is read from "dailyBillId" only in append
        // mode and stays 0 otherwise.
        billId = intent.getLongExtra("billId", 0)
        val billDateId = intent.getLongExtra("billDateId", 0)
        if (appendMode == 2) {

            // The date set here is replaced a few steps later by billDate; billMonth keeps this
            // value as the month key for the save.
            val time = intent.getStringExtra("chooseMonth")
            if (time != null) {
                setSelectedDate(time)
                billMonth = time
            }


            accountId = intent.getStringExtra("billName")
            // The prefilled amount stays until the first digit or decimal key, which clears it
            // while enabled is true.
            val billAmount = intent.getStringExtra("billAmount")
            findViewById<TextView>(R.id.tv_amount)!!.text = billAmount
            // Kept apart from date so onConfirmClick can tell whether the user picked a different
            // day.
            billDate = intent.getStringExtra("billDate")
            date = billDate
            findViewById<TextView>(R.id.tv_time)!!.text = date

            val remarks = intent.getStringExtra("remarks")
            findViewById<RemarkEditText>(R.id.et_remarks)!!.setText(remarks)

            val billTypeName = intent.getStringExtra("billTypeName")
            dailyBillId = intent.getLongExtra("dailyBillId", 0)


            // billTypeName must be present in edit mode. A name containing the expense kind string
            // that addRecord writes selects the expense layout; any other name selects income.
            if (billTypeName!!.contains("支出")) {
                billType = 2
                // The other tab is hidden, so the bill's type cannot be switched while editing,
                // and the underline of the remaining tab is removed as well.
                findViewById<LinearLayout>(R.id.ll_income)!!.visibility = View.GONE
                findViewById<View>(R.id.view_expend)!!.visibility = View.GONE
                findViewById<View>(R.id.view_income)!!.visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_expend)!!.typeface = Typeface.DEFAULT_BOLD
                findViewById<TextView>(R.id.tv_income)!!.typeface = Typeface.DEFAULT
                findViewById<BillTypeGroup>(R.id.mrg_expend)!!.visibility = View.VISIBLE
                findViewById<BillTypeGroup>(R.id.mrg_income)!!.visibility = View.GONE

                // 按分类名称找到要选中的按钮id
                var id = R.id.rb_dining
                // A null or unmatched name keeps rb_dining checked. Names that call scheduleScroll
                // or post a half-screen scroll move the list once layout is done; for example 维修
                // checks rb_repair and scrolls down.
                if (accountId != null) {

                    when (accountId) {
                        "亲友" -> {
                            id = R.id.rb_relatives
                            scheduleScroll()
                        }
                        "书籍" -> {
                            id = R.id.rb_books
                            scheduleScroll()
                        }
                        "住房" -> id = R.id.rb_housing
                        "交通" -> id = R.id.rb_transport
                        "其他" -> {
                            id = R.id.rb_other
                            scheduleScroll()
                        }
                        "办公" -> {
                            id = R.id.rb_office
                            scheduleScroll()
                        }
                        "医疗" -> {
                            id = R.id.rb_medical
                            scheduleScroll()
                        }
                        "娱乐" -> id = R.id.rb_entertainment
                        "学习" -> {
                            id = R.id.rb_study
                            scheduleScroll()
                        }
                        "孩子" -> id = R.id.rb_children
                        "居家" -> id = R.id.rb_household
                        "宠物" -> {
                            id = R.id.rb_pet
                            scheduleScroll()
                        }
                        "快递" -> {
                            id = R.id.rb_express
                            scheduleScroll()
                        }
                        "捐赠" -> {
                            id = R.id.rb_donation
                            scheduleScroll()
                        }
                        "数码" -> {
                            id = R.id.rb_digital
                            // A 300 ms delay, then one half-screen scrollBy through
                            // scrollHalfPage; 旅行, 烟酒 and 社交 do the same through the other scroll
                            // helpers.
                            findViewById<ScrollView>(R.id.scroll)!!.postDelayed({ scrollHalfPage(this) }, 300L)
                        }
                        "日用" -> id = R.id.rb_daily_use
                        "旅行" -> {
                            id = R.id.rb_travel
                            findViewById<ScrollView>(R.id.scroll)!!.postDelayed({ scrollHalfDown(this) }, 300L)
                        }
                        "服饰" -> id = R.id.rb_clothing
                        "水果" -> id = R.id.rb_fruit
                        "汽车" -> {
                            id = R.id.rb_car
                            scheduleScroll()
                        }
                        "烟酒" -> {
                            id = R.id.rb_tobacco_alcohol
                            findViewById<ScrollView>(R.id.scroll)!!.postDelayed({ scrollHalfDownPosted(this) }, 300L)
                        }
                        "社交" -> {
                            id = R.id.rb_social
                            findViewById<ScrollView>(R.id.scroll)!!.postDelayed({ scrollHalfDownDelayed(this) }, 300L)
                        }
                        "礼物" -> {
                            id = R.id.rb_gift
                            scheduleScroll()
                        }
                        "礼金" -> {
                            id = R.id.rb_gift_money
                            scheduleScroll()
                        }
                        "维修" -> {
                            id = R.id.rb_repair
                            scheduleScroll()
                        }
                        "美容" -> id = R.id.rb_beauty
                        "蔬菜" -> id = R.id.rb_vegetables
                        "购物" -> id = R.id.rb_shopping
                        "运动" -> id = R.id.rb_sports
                        "通讯" -> id = R.id.rb_telecom
                        "长辈" -> id = R.id.rb_elders
                        "零食" -> id = R.id.rb_snacks
                        "餐饮" -> id = R.id.rb_dining
                    }
                }
                // The button is checked, its id stored in checkedId and handed to the group
                // through setMCheckedId, which the tab handlers later reset to -1.
                findViewById<RadioButton>(id)!!.isChecked = true
                checkedId = id
                findViewById<BillTypeGroup>(R.id.mrg_expend)!!.setMCheckedId(checkedId)
            } else {
                billType = 1
                findViewById<LinearLayout>(R.id.ll_expend)!!.visibility = View.GONE
                findViewById<View>(R.id.view_expend)!!.visibility = View.INVISIBLE
                findViewById<View>(R.id.view_income)!!.visibility = View.GONE
                findViewById<TextView>(R.id.tv_expend)!!.typeface = Typeface.DEFAULT
                findViewById<TextView>(R.id.tv_income)!!.typeface = Typeface.DEFAULT_BOLD
                findViewById<BillTypeGroup>(R.id.mrg_expend)!!.visibility = View.GONE
                findViewById<BillTypeGroup>(R.id.mrg_income)!!.visibility = View.VISIBLE

                // Income falls back to rb_gz when the name is null or unmatched.
                var id = R.id.rb_gz
                if (accountId != null) {

                    when (accountId) {
                        "工资" -> id = R.id.rb_gz
                        "兼职" -> id = R.id.rb_part_time
                        "理财" -> id = R.id.rb_investment
                        "礼金" -> id = R.id.rb_gift_money_income
                        "其他" -> id = R.id.rb_other_income
                    }
                }
                findViewById<RadioButton>(id)!!.isChecked = true
                checkedId = id
                findViewById<BillTypeGroup>(R.id.mrg_income)!!.setMCheckedId(checkedId)
            }

            // In edit mode the date and remarks panel shows at once, since a type is already
            // chosen.
            findViewById<LinearLayout>(R.id.ll_append_bill_info)!!.visibility = View.VISIBLE

        }
    }

    /**
     * Parses both month keys with one formatter and returns true only when nowDate is strictly
     * earlier, so equal keys give false; onConfirmClick uses it to find where a new month wrapper
     * goes.
     */
    fun isMonthBefore(nowDate: String, compareDate: String): Boolean {
        val formatter = SimpleDateFormat("yyyy-mm")
        val currentDate = formatter.parse(nowDate)
        val date = formatter.parse(compareDate)
        return currentDate.before(date)
    }


    /**
     * Type listeners store the chosen name through here; "" marks a button outside the known list.
     */
    fun setBillName(name: String?) {
        accountId = name
    }



    /**
     * Most views get a lambda that passes this activity and the view to a companion function,
     * which forwards to the handlers of this class; the two type groups and the date field use
     * listener objects instead.
     */
    override fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v -> onCloseClick(this@AddBillActivity, v) }
        findViewById<LinearLayout>(R.id.ll_expend).setOnClickListener { v -> onExpendTabClick(this@AddBillActivity, v) }
        findViewById<LinearLayout>(R.id.ll_income).setOnClickListener { v -> onIncomeTabClick(this@AddBillActivity, v) }
        // Fires when an expense type button is checked; each branch below pairs a button id with
        // its type name, and some also scroll the list.
        findViewById<BillTypeGroup>(R.id.mrg_expend).setOnCheckedChangeListener(object : BillTypeGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: BillTypeGroup, checkedId: Int) {
                MobclickAgent.onEvent(this@AddBillActivity, "expendType")
                // The checked id is set before the name, so later steps see the newly chosen
                // type.
                updateCheckedId(checkedId)
                // A pick on the expense tab makes the bill an expense (2); the income tab sets 1.
                updateBillType(2)
                // checkedId is the resource id of the chosen expense type button
                when (checkedId) {
                    R.id.rb_office -> {
                        setBillName("办公")
                        scheduleScroll()
                    }
                    R.id.rb_pet -> {
                        setBillName("宠物")
                        scheduleScroll()
                    }
                    R.id.rb_dining -> setBillName("餐饮")
                    R.id.rb_gift_money -> {
                        setBillName("礼金")
                        scheduleScroll()
                    }
                    R.id.rb_other -> {
                        setBillName("其他")
                        scheduleScroll()
                    }
                    R.id.rb_clothing -> setBillName("服饰")
                    R.id.rb_shopping -> setBillName("购物")
                    R.id.rb_children -> setBillName("孩子")
                    R.id.rb_household -> setBillName("居家")
                    R.id.rb_transport -> setBillName("交通")
                    R.id.rb_donation -> {
                        setBillName("捐赠")
                        scheduleScroll()
                    }
                    R.id.rb_express -> {
                        setBillName("快递")
                        scheduleScroll()
                    }
                    R.id.rb_snacks -> setBillName("零食")
                    R.id.rb_gift -> {
                        setBillName("礼物")
                        scheduleScroll()
                    }
                    R.id.rb_travel -> {
                        setBillName("旅行")
                        // Some types scroll at once to half of getScreenHeight(), while others call
                        // scheduleScroll(). Keep each type's choice when moving or adding buttons.
                        // For example, a screen height of 1200 scrolls to y = 600.
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, getScreenHeight() / 2)
                    }
                    R.id.rb_beauty -> setBillName("美容")
                    R.id.rb_car -> {
                        setBillName("汽车")
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, getScreenHeight() / 2)
                    }
                    R.id.rb_relatives -> {
                        setBillName("亲友")
                        scheduleScroll()
                    }
                    R.id.rb_daily_use -> setBillName("日用")
                    R.id.rb_vegetables -> setBillName("蔬菜")
                    R.id.rb_fruit -> setBillName("水果")
                    R.id.rb_books -> {
                        setBillName("书籍")
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, getScreenHeight() / 2)
                    }
                    R.id.rb_social -> {
                        setBillName("社交")
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, getScreenHeight() / 2)
                    }
                    R.id.rb_digital -> {
                        setBillName("数码")
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, getScreenHeight() / 2)
                    }
                    R.id.rb_telecom -> setBillName("通讯")
                    R.id.rb_repair -> {
                        setBillName("维修")
                        scheduleScroll()
                    }
                    R.id.rb_study -> {
                        setBillName("学习")
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, getScreenHeight() / 2)
                    }
                    R.id.rb_sports -> setBillName("运动")
                    R.id.rb_medical -> {
                        setBillName("医疗")
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, getScreenHeight() / 2)
                    }
                    R.id.rb_tobacco_alcohol -> {
                        setBillName("烟酒")
                        findViewById<ScrollView>(R.id.scroll).scrollTo(0, getScreenHeight() / 2)
                    }
                    R.id.rb_entertainment -> setBillName("娱乐")
                    R.id.rb_elders -> setBillName("长辈")
                    R.id.rb_housing -> setBillName("住房")
                    else -> setBillName("")
                }
                // Choosing any type reveals the date and remarks panel, and an id outside the list
                // still saves its empty name as accountId; a new-mode tab switch hides the panel
                // again.
                findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.VISIBLE
            }
        })

        // Same steps as the expense listener, with billType 1 and the five income buttons.
        findViewById<BillTypeGroup>(R.id.mrg_income).setOnCheckedChangeListener(object : BillTypeGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: BillTypeGroup, checkedId: Int) {
                MobclickAgent.onEvent(this@AddBillActivity, "incomeType")
                updateCheckedId(checkedId)
                // A pick on the income tab makes the bill income (1).
                updateBillType(1)
                // checkedId is the resource id of the chosen income type button
                val name = when (checkedId) {
                    R.id.rb_gz -> "工资"
                    R.id.rb_part_time -> "兼职"
                    R.id.rb_gift_money_income -> "礼金"
                    R.id.rb_investment -> "理财"
                    R.id.rb_other_income -> "其他"
                    else -> ""
                }
                // Unknown ids map to "" as on the expense side.
                setBillName(name)
                findViewById<LinearLayout>(R.id.ll_append_bill_info).visibility = View.VISIBLE
            }
        })

        // DateSelectUtil wraps the click on tv_time and calls back onSelected.
        val tvTime = findViewById<TextView>(R.id.tv_time)
        DateSelectUtil.bindDateClick(tvTime, object : DateSelectUtil.Callback {
            override fun onSelected() {
                // A tap on the date opens the date picker; the amount typed so far stays.
                openDatePicker(this@AddBillActivity)
            }
        })

        findViewById<TextView>(R.id.tv_0).setOnClickListener { v -> onZeroClick(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_1).setOnClickListener { v -> onOneClick(this@AddBillActivity, v) }
        // The digit keys 2 to 8 go through the onDigitNClick wrappers, while 0, 1 and 9 have
        // handlers of their own. All of them receive this activity and the clicked view.
        findViewById<TextView>(R.id.tv_2).setOnClickListener { v -> AddBillActivity.onDigit2Click(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_3).setOnClickListener { v -> AddBillActivity.onDigit3Click(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_4).setOnClickListener { v -> AddBillActivity.onDigit4Click(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_5).setOnClickListener { v -> AddBillActivity.onDigit5Click(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_6).setOnClickListener { v -> AddBillActivity.onDigit6Click(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_7).setOnClickListener { v -> AddBillActivity.onDigit7Click(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_8).setOnClickListener { v -> AddBillActivity.onDigit8Click(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_9).setOnClickListener { v -> onNineClick(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_dot).setOnClickListener { v -> onDecimalClick(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_plus).setOnClickListener { v -> onPlusClick(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_minus).setOnClickListener { v -> onMinusClick(this@AddBillActivity, v) }
        findViewById<TextView>(R.id.tv_finish).setOnClickListener { v -> onConfirmClick(this@AddBillActivity, v) }
        // rl_clear goes to the backspace handler.
        findViewById<RelativeLayout>(R.id.rl_clear).setOnClickListener { v -> onBackspaceClick(this@AddBillActivity, v) }
    }

    // Returns true when nowDate is earlier than compareDate.
    fun isDateBefore(nowDate: String, compareDate: String): Boolean {
        // Both strings must be in yyyy-MM-dd and equal dates give false; addRecord uses this to
        // keep days newest first.
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        return formatter.parse(nowDate).before(formatter.parse(compareDate))
    }


    //把输入的金额记到账单和对应日期里，没有该日期时新建一天
    fun addRecord(bean: HomeBillBean) {
        //记录当前账户账单收入或支出
        if (billType == 1) {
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

        // date splits into year, month and day, and the label leaves out the year because a bean
        // holds one month: month 03 and day 07 give 03月07日.
        val dataArray = date!!.split("-")

        //更改新数据的日期
        var myDate = dataArray[1] + "月" + dataArray[2] + "日"
        // Parsed again as a Date only to name the weekday of a new day.
        val tmpDate = DateUtils.parseDate(this.date, "yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        calendar.time = tmpDate

        //更改数据的星期
        val weekDay = weekDayName(tmpDate)

        //之前的数据和现在新数据日期相等的标志
        var dayFlag = false

        // When bean.days exists the same list is changed in place, so the bean already holds the
        // new entry before days is written back.
        var days = ArrayList<HomeBillBean.DailyBillDetail>()
        if (bean.days != null) {
            days = bean.days!!
        }
        //如果之前的数据有父类账单
        for (day in days) {
            //找到之前的数据中有没有相同时间的父类
            if (myDate == day.dayLabel) {

                // A day whose label matches gets the amount added to its own total and then a new
                // entry.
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
                // Marks that an existing day took the entry, so no new day is made below.
                dayFlag = true

                var entries = ArrayList<HomeBillBean.DailyBillDetail.UserAccountBook>()
                day.entries?.let {
                    entries = day.entries!!
                }
                //如果有往数组里添家账单
                var newEntry = HomeBillBean.DailyBillDetail.UserAccountBook()
                newEntry.remark = findViewById<RemarkEditText>(R.id.et_remarks).text.toString()
                newEntry.type = billType
                // Entry ids run from 1 within a day, one more than the highest, so none repeats
                // after entries are removed.
                newEntry.id = (entries.maxOfOrNull { it.id } ?: 0L) + 1
                // dayId ties the entry to its day; onConfirmClick finds an edited entry through
                // this pair of ids.
                newEntry.dayId = day.id
                newEntry.accountId = accountId!!

                // The kind string follows billType; onConfirmClick reads kind back to know which
                // total to reduce when editing.
                if (billType == 1) {
                    newEntry.kind = "收入"
                } else {
                    newEntry.kind = "支出"
                }
                // Each entry stores its full date; the day-ordering loop below reads it from a
                // day's first entry.
                newEntry.date = date!!

                newEntry.amount = findViewById<TextView>(R.id.tv_amount).text.toString()
                entries.add(newEntry)
                day.entries = entries
                bean.days = days
            }

        }
        //如果之前没有有同时间的父类
        if (!dayFlag) {
            // No day of this month matched: a new day takes the amount as its first total, along
            // with its label and weekday.
            var newDay = HomeBillBean.DailyBillDetail()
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
            // Day ids are 1-based too, one more than the highest in the month, so none repeats
            // after a day is removed.
            newDay.id = (days.maxOfOrNull { it.id } ?: 0L) + 1
            var entries = ArrayList<HomeBillBean.DailyBillDetail.UserAccountBook>()
            newDay.entries?.let {
                entries = newDay.entries!!
            }
            //往数组里添家账单
            var newEntry = HomeBillBean.DailyBillDetail.UserAccountBook()
            newEntry.remark = findViewById<RemarkEditText>(R.id.et_remarks).text.toString()

            newEntry.type = billType

            newEntry.accountId = accountId!!

            if (billType == 1) {
                newEntry.kind = "收入"
            } else {
                newEntry.kind = "支出"
            }
            newEntry.date = date!!

            newEntry.id = (entries.maxOfOrNull { it.id } ?: 0L) + 1

            newEntry.dayId = newDay.id

            newEntry.amount = findViewById<TextView>(R.id.tv_amount).text.toString()
            entries.add(newEntry)
            newDay.entries = entries
            var flag = false

            // Days are kept newest first: the new day goes in front of the first day that is not
            // later than it. With days for the 15th and 10th, a new 12th passes the 15th and lands
            // before the 10th, giving 15, 12, 10.
            if (days.size > 0) {
                for ((index, value) in days.withIndex()) {
                    // Reads each day's first entry, so every stored day must hold at least one
                    // entry; the edit path removes a day once its last entry goes.
                    val dd = value.entries!![0].date
                    if (isDateBefore(date!!, dd)) {
                        continue
                    } else {
                        //把之前没有的父类账单天数加上
                        days.add(index, newDay)
                        flag = true
                        break
                    }
                }
                // Reached when the new day is earlier than every stored day, so it is appended
                // last.
                if (!flag) {
                    //把之前没有的父类桥账单天数加上
                    days.add(days.size, newDay)
                }
            } else {
                // An empty list simply takes the new day.
                days.add(newDay)
            }
            bean.days = days
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_bill
    }

    /**
     * 查找视图并缓存
     */
    fun findCachedViewById(id: Int): View? {
        // Only found views are cached; an id with no view is looked up again on each call and
        // gives null.
        val map = viewCache
        var view = map[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                map[id] = view
            }
        }
        return view
    }

    /**
     * 金额中加数字
     *
     * @param number 输入的数字
     */
    fun appendDigit(number: String) {
        // The text 0 counts as empty, so 0 then 5 gives 5 rather than 05, while the digit 0 on 0
        // gives 0 again.
        var amount = (findCachedViewById(R.id.tv_amount) as TextView).text.toString()
        if (amount == "0") {
            amount = ""
        }
        // A leading minus is the sign of an earlier negative result; it is stripped, the rest b is
        // checked like a positive amount, and the sign is put back in front.
        val a = if (amount.isNotEmpty()) amount.substring(0, 1) else ""
        if (a == "-") {
            val b = amount.substring(1, amount.length)
            // With an operator only the operand after it, ccc[1], is limited. An operand with a
            // point takes at most two decimals: -3+1.2 then 5 gives -3+1.25, and a further digit
            // is ignored.
            if (b.contains("+")) {
                val ccc = b.split("+")
                if (ccc[1].contains(".")) {
                    val ddd = ccc[1].split(".")
                    if (ddd[1].length < 2) {//小数点后两位
                        (findCachedViewById(R.id.tv_amount) as TextView).text = "-" + b + number
                    }
                } else {
                    val c = ccc[1]
                    if (c.isNotEmpty()) {
                        // A second operand starting with 0 and having no point can only be that 0,
                        // so a non-zero digit replaces it (-3+0 then 7 gives -3+7) and another 0
                        // is dropped.
                        val d = c.substring(0, 1)
                        if (d == "0") {
                            if (number != "0" && ccc[1].length < 8) {
                                val aaa = b.substring(0, b.length - 1)//替换加号后面的0
                                (findCachedViewById(R.id.tv_amount) as TextView).text = "-" + aaa + number
                            }
                        } else {
                            // The append is allowed while the operand has fewer than 8 characters,
                            // so it can reach eight digits.
                            if (ccc[1].length < 8) {
                                (findCachedViewById(R.id.tv_amount) as TextView).text = "-" + b + number
                            }
                        }
                    } else {
                        if (ccc[1].length < 8) {
                            (findCachedViewById(R.id.tv_amount) as TextView).text = "-" + b + number
                        }
                    }
                }
            } else if (b.contains("-")) {
                val ccc = b.split("-")
                if (ccc[1].contains(".")) {
                    val ddd = ccc[1].split(".")
                    if (ddd[1].length < 2) {//小数点后两位
                        (findCachedViewById(R.id.tv_amount) as TextView).text = "-" + b + number
                    }
                } else {
                    val c = ccc[1]
                    if (c.isNotEmpty()) {
                        val d = c.substring(0, 1)
                        if (d == "0") {
                            if (number != "0" && ccc[1].length < 8) {
                                val aaa = b.substring(0, b.length - 1)//替换减号后面的0
                                (findCachedViewById(R.id.tv_amount) as TextView).text = "-" + aaa + number
                            }
                        } else {
                            if (ccc[1].length < 8) {
                                (findCachedViewById(R.id.tv_amount) as TextView).text = "-" + b + number
                            }
                        }
                    } else {
                        if (ccc[1].length < 8) {
                            (findCachedViewById(R.id.tv_amount) as TextView).text = "-" + b + number
                        }
                    }
                }
            } else if (b.contains(".")) {
                val aaa = b.split(".")
                if (aaa[1].length < 2) {
                    (findCachedViewById(R.id.tv_amount) as TextView).text = "-" + b + number
                }
            } else {
                // No operator: the same eight-digit limit applies to the whole number after the
                // sign.
                if (b.length < 8) {
                    (findCachedViewById(R.id.tv_amount) as TextView).text = "-" + b + number
                }
            }
        } else {
            // Same rules for an amount without a sign; the outer test for a point only decides
            // where the plain-number case is handled.
            if (amount.contains(".")) {
                if (amount.contains("+")) {
                    val ccc = amount.split("+")
                    if (ccc[1].contains(".")) {
                        val ddd = ccc[1].split(".")
                        if (ddd[1].length < 2) {//小数点后两位
                            (findCachedViewById(R.id.tv_amount) as TextView).text = amount + number
                        }
                    } else {
                        val c = ccc[1]
                        if (c.isNotEmpty()) {
                            val d = c.substring(0, 1)
                            if (d == "0") {
                                if (number != "0" && ccc[1].length < 8) {
                                    val aaa = amount.substring(0, amount.length - 1)//替换加号后面的0
                                    (findCachedViewById(R.id.tv_amount) as TextView).text = aaa + number
                                }
                            } else {
                                if (ccc[1].length < 8) {
                                    (findCachedViewById(R.id.tv_amount) as TextView).text = amount + number
                                }
                            }
                        } else {
                            if (ccc[1].length < 8) {
                                (findCachedViewById(R.id.tv_amount) as TextView).text = amount + number
                            }
                        }
                    }
                } else if (amount.contains("-")) {
                    val ccc = amount.split("-")
                    if (ccc[1].contains(".")) {
                        val ddd = ccc[1].split(".")
                        if (ddd[1].length < 2) {//小数点后两位
                            (findCachedViewById(R.id.tv_amount) as TextView).text = amount + number
                        }
                    } else {
                        val c = ccc[1]
                        if (c.isNotEmpty()) {
                            val d = c.substring(0, 1)
                            if (d == "0") {
                                if (number != "0" && ccc[1].length < 8) {
                                    val aaa = amount.substring(0, amount.length - 1)//替换减号后面的0
                                    (findCachedViewById(R.id.tv_amount) as TextView).text = aaa + number
                                }
                            } else {
                                if (ccc[1].length < 8) {
                                    (findCachedViewById(R.id.tv_amount) as TextView).text = amount + number
                                }
                            }
                        } else {
                            if (ccc[1].length < 8) {
                                (findCachedViewById(R.id.tv_amount) as TextView).text = amount + number
                            }
                        }
                    }
                } else {
                    // Plain decimal: 12.5 then 6 gives 12.56, and 12.56 then 1 stays 12.56.
                    val aaa = amount.split(".")
                    if (aaa[1].length < 2) {
                        (findCachedViewById(R.id.tv_amount) as TextView).text = amount + number
                    }
                }
            } else {
                if (amount.contains("+")) {
                    val ccc = amount.split("+")
                    val p = ccc[1]
                    if (p.isNotEmpty()) {
                        val q = p.substring(0, 1)
                        if (q == "0") {
                            if (number != "0" && ccc[1].length < 8) {
                                // Replaces the 0 right after the operator: 5+0 then 3 gives 5+3.
                                val aaa = amount.substring(0, amount.length - 1)//替换加号后面的0
                                (findCachedViewById(R.id.tv_amount) as TextView).text = aaa + number
                            }
                        } else {
                            if (ccc[1].length < 8) {
                                (findCachedViewById(R.id.tv_amount) as TextView).text = amount + number
                            }
                        }
                    } else {
                        if (ccc[1].length < 8) {
                            (findCachedViewById(R.id.tv_amount) as TextView).text = amount + number
                        }
                    }
                } else if (amount.contains("-")) {
                    val ccc = amount.split("-")
                    val p = ccc[1]
                    if (p.isNotEmpty()) {
                        val q = p.substring(0, 1)
                        if (q == "0") {
                            if (number != "0" && ccc[1].length < 8) {
                                val aaa = amount.substring(0, amount.length - 1)//替换减号后面的0
                                (findCachedViewById(R.id.tv_amount) as TextView).text = aaa + number
                            }
                        } else {
                            if (ccc[1].length < 8) {
                                (findCachedViewById(R.id.tv_amount) as TextView).text = amount + number
                            }
                        }
                    } else {
                        if (ccc[1].length < 8) {
                            (findCachedViewById(R.id.tv_amount) as TextView).text = amount + number
                        }
                    }
                } else {
                    // Plain integer: 12345678 then 9 stays 12345678.
                    if (amount.length < 8) {
                        (findCachedViewById(R.id.tv_amount) as TextView).text = amount + number
                    }
                }
            }
        }

        // Texts over 19 characters drop to a 15 sp font, others use 18 sp; backspace applies the
        // same rule.
        if ((findCachedViewById(R.id.tv_amount) as TextView).text.length > 19) {
            (findCachedViewById(R.id.tv_amount) as TextView).textSize = 15f
        } else {
            (findCachedViewById(R.id.tv_amount) as TextView).textSize = 18f
        }
    }

    /**
     * 设置选中的类型按钮id
     */
    fun updateCheckedId(id: Int) {
        // Stores the id in checkedId, which starts at -1 before anything is chosen.
        checkedId = id
    }

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(): Int {
        // 0 until initView has stored the display height.
        return screenHeightPx
    }

    /**
     * 设置账单类型（1收入，2支出）
     */
    fun updateBillType(type: Int) {
        billType = type
    }


    /**
     * 初始化日期选择控件
     */
    fun showDatePicker() {
        // A new picker is built on each call, and it opens at today's date rather than at the date
        // already chosen.
        val startDate = Calendar.getInstance()
        val selectedDate = Calendar.getInstance()

        val endDate = Calendar.getInstance()
        // Only year, month and day are set, so the hour, minute and second stay at the current
        // time.
        startDate.set(1900, Calendar.JANUARY, 1)
        endDate.set(2100, Calendar.JANUARY, 1)

        // On confirm the chosen day is written to tv_time and to date in the same yyyy-MM-dd form,
        // keeping the two equal.
        val pvTime = DatePicker(this, object : DateSetListener {
            override fun onDateSet(date: Date, v: View) {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                (findCachedViewById(R.id.tv_time) as TextView).text = simpleDateFormat.format(date)
                setSelectedDate(simpleDateFormat.format(date))
                MobclickAgent.onEvent(this@AddBillActivity, "appendBillDate")
            }
        })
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
        pvTime.setDate(selectedDate)
        // Choices are limited to the range from 1 January 1900 to 1 January 2100.
        pvTime.setRangeDate(startDate, endDate)
        pvTime.setLabel("年", "月", "日", "", "", "")
        pvTime.setIsCenterLabel(false)
        pvTime.setIsDialog(false)
        pvTime.build().show()
    }

    fun setSelectedDate(date: String) {
        // Stores only the string; callers update tv_time themselves when it must change.
        this.date = date
    }

// Calculator-style amount entry: evaluates the expression shown in the amount field,
// appends a decimal point and names the weekday of a given date.

    /**
     * 点= 运算每步计算
     */
    fun calculate() {
        // The text holds at most one operator after an optional leading sign: a+b, a-b, -a+b or
        // -a-b. An empty operand counts as 0, so 5+ gives 5.00.
        var tvAmount = findViewById<TextView>(R.id.tv_amount)
        var text = tvAmount.text.toString()
        // Without an operator the result stays 0.0
        var result:Double = 0.0
        var firstChar:String = if (text.length > 0) {
            text.substring(0, 1)
        }else{
            ""
        }
        // A leading minus is stripped and applied to the first operand: -2.5+1 becomes -2.5 + 1 =
        // -1.5, shown as -1.50.
        if(firstChar.equals("-")){
            text = text.substring(1,text.length)
            if(text.contains("+")){
                var newS = text.split("+")
                result = BigDecimal("-0.0").add(if (newS[0].equals("")) BigDecimal("-0.0") else BigDecimal("-" + newS[0])).add(if (newS[1].equals("")) BigDecimal("0.0") else BigDecimal(newS[1])).toDouble()
            }
            if(text.contains("-")){
                var newS = text.split("-")
                result = BigDecimal("-0.0").add(if (newS[0].equals("")) BigDecimal("-0.0") else BigDecimal("-" + newS[0])).subtract(if (newS[1].equals("")) BigDecimal("0.0") else BigDecimal(newS[1])).toDouble()
            }
        } else {
            if(text.contains("+")){
                var newS = text.split("+")
                result = BigDecimal("0.0").add(if (newS[0].equals("")) BigDecimal("0.0") else BigDecimal(newS[0])).add(if (newS[1].equals("")) BigDecimal("0.0") else BigDecimal(newS[1])).toDouble()
            }
            // 10-2.5 splits into 10 and 2.5 and gives 7.50.
            if(text.contains("-")){
                var newS = text.split("-")
                result = BigDecimal("0.0").add(if (newS[0].equals("")) BigDecimal("0.0") else BigDecimal(newS[0])).subtract(if (newS[1].equals("")) BigDecimal("0.0") else BigDecimal(newS[1])).toDouble()
            }
        }
        // The exact BigDecimal result passes through a Double and is rounded half up to two
        // places, so results are shown with two decimals.
        val setScale = BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP)

        tvAmount.text = setScale.toString()
    }


    /**
     * 小数点
     */
    fun appendDecimalPoint() {
        var tvAmount = findViewById<TextView>(R.id.tv_amount)
        var text = tvAmount.text.toString()
        // The empty amount 0 becomes "0.".
        if(text.equals("0")){
            tvAmount.text = "0" + "."
        } else {
            // When a point is already present, only the operand after an operator may take one; a
            // plain number such as 12.5 is left unchanged.
            if (text.contains(".") == true) {
                if(text.contains("+")){
                    var newS = text.split("+")
                    if(newS[newS.size - 1].contains(".") != true){
                        // An empty operand gets a leading 0: 5+ becomes "5+0.", while 5+2 becomes
                        // "5+2.".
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
                // With no point anywhere the last operand has none either, so it takes one by the
                // same rules, and a plain number such as 12 becomes "12.".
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
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the list
        // that starts with Sunday: a Wednesday gives 4, index 3.
        var w = cal.get(Calendar.DAY_OF_WEEK) - 1
        if (w < 0)
            w = 0
        return weekDays[w]
    }
    fun onConfirmClick(view: View) {
        // The button reads = while an operator is pending: the first tap only evaluates and
        // relabels it, and a second tap saves.
        if (findViewById<TextView>(R.id.tv_finish).text == "=") {
            calculate()
            findViewById<TextView>(R.id.tv_finish).text = "完成"
        } else {
            MobclickAgent.onEvent(this@AddBillActivity, "appendBill")
            val amount = findViewById<TextView>(R.id.tv_amount).text
            // Zero-like texts and any text with a minus, whether a negative result or a pending
            // subtraction, fall through to the warning toast at the end.
            if (amount != "0" && amount != "0.0" && amount != "0.00" && amount != "0.") {
                if (!amount.contains("-")) {
                    // Months are stored as a list of HomeBillWrapper under "billInfoList", each
                    // with a yyyy-MM date and a HomeBillBean of days.
                    var billList: ArrayList<HomeBillWrapper>? = BillStore.getInstance().getList("billInfoList")
                    val monDate = date!!.substring(0, 7)//截取为yyyy-MM格式
                    if (appendMode == 1) {
                        var flag = false
                        if (billList == null) {
                            billList = ArrayList()
                        } else {
                            // The loaded list is reversed in place before the search and insert,
                            // and putList below stores it in that order.
                            billList.reverse()
                        }
                        var dataBean: HomeBillBean? = null
                        // Each wrapper of the same month gets the record through addRecord, and
                        // dataBean ends up as the last of them.
                        for (bean in billList) {
                            if (bean.date == monDate) {
                                dataBean = bean.bean!!
                                addRecord(dataBean)
                            }
                        }
                        // No wrapper for this month: a new one goes before the first wrapper whose
                        // month is later, else at the end. With months 01 and 03, a new 02 is not
                        // before 01, is before 03, and lands at position 1.
                        if (dataBean == null) {
                            val wrapper = HomeBillWrapper()
                            wrapper.date = monDate
                            dataBean = HomeBillBean()
                            addRecord(dataBean)
                            wrapper.bean = dataBean
                            if (billList.size > 0) {
                                var position = 0
                                for (bean in billList) {
                                    if (isMonthBefore(monDate, bean.date)) {
                                        flag = true
                                        break
                                    }
                                    position++
                                }
                                if (flag) {
                                    billList.add(position, wrapper)
                                } else {
                                    billList.add(wrapper)
                                }
                            } else {
                                billList.add(wrapper)
                            }
                        }

                        BillStore.getInstance().putList("billInfoList", billList)
                        // New mode finishes without setting a result.
                        finish()
                    } else {
                        // Edit mode. billList is only checked for null; the list is read again as
                        // billList2, and that list is the one changed and saved.
                        if (billList != null) {
                            val billList2: ArrayList<HomeBillWrapper>? = BillStore.getInstance().getList("billInfoList")
                            if (billList2 != null) {
                                var mark = false
                                var mark2 = false
                                for (wrapper2 in billList2) {
                                    // The edited entry is found by month key billMonth, day id
                                    // dailyBillId and entry id billId; mark2 stops the search
                                    // after the first hit.
                                    if (billMonth.equals(wrapper2.date) && !mark2) {
                                        val dataBean2 = wrapper2.bean!!
                                        val dayList = dataBean2.days!!
                                        for (dayBean in dayList) {
                                            if (dayBean.id == dailyBillId && !mark2) {

                                                val items = dayBean.entries!!
                                                for (item in items) {
                                                    if (item.id == billId && !mark2) {
                                                        // Same date: totals move by the difference, old
                                                        // amount out and new amount in. A day expense of 50
                                                        // holding an entry of 20 edited to 35 becomes 50 -
                                                        // 20 + 35 = 65, and the month total moves the same
                                                        // way.
                                                        if (billDate.equals(date)) {
                                                            val saveMoney = BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                                            if (item.kind == "收入") {
                                                                dayBean.income = BigDecimal(dayBean.income).subtract(BigDecimal(item.amount)).add(BigDecimal(saveMoney)).toString()
                                                                dataBean2.income = BigDecimal(dataBean2.income).subtract(BigDecimal(item.amount)).add(BigDecimal(saveMoney)).toString()
                                                            } else {
                                                                dayBean.expense = BigDecimal(dayBean.expense).subtract(BigDecimal(item.amount)).add(BigDecimal(saveMoney)).toString()
                                                                dataBean2.expense = BigDecimal(dataBean2.expense).subtract(BigDecimal(item.amount)).add(BigDecimal(saveMoney)).toString()
                                                            }
                                                            // The entry keeps its kind; amount, date, type name,
                                                            // type and remark are overwritten.
                                                            item.amount = BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                                            item.date = date as String
                                                            item.accountId = accountId.toString()
                                                            item.type = billType
                                                            item.remark = findViewById<RemarkEditText>(R.id.et_remarks).text.toString()
                                                        } else {
                                                            // Date changed: the old amount leaves both totals
                                                            // and the entry is removed, and mark makes the code
                                                            // below add it again under the new date.
                                                            if (item.kind == "收入") {
                                                                dayBean.income = BigDecimal(dayBean.income).subtract(BigDecimal(item.amount)).toString()
                                                                dataBean2.income = BigDecimal(dataBean2.income).subtract(BigDecimal(item.amount)).toString()
                                                            } else {
                                                                dayBean.expense = BigDecimal(dayBean.expense).subtract(BigDecimal(item.amount)).toString()
                                                                dataBean2.expense = BigDecimal(dataBean2.expense).subtract(BigDecimal(item.amount)).toString()
                                                            }
                                                            // The break right after the removal ends the loop,
                                                            // so it does not go on over the changed list.
                                                            items.remove(item)
                                                            // A day left with no entries is dropped, keeping the
                                                            // rule that every stored day holds at least one
                                                            // entry.
                                                            if (items.size == 0) {
                                                                dayList.remove(dayBean)
                                                            }
                                                            mark = true
                                                        }
                                                        mark2 = true
                                                        break
                                                    }
                                                }
                                                if (mark) {
                                                    mark2 = true
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }

                                // A moved bill is added under its new month the same way a new
                                // bill is, creating and placing the month wrapper when it is
                                // absent.
                                if (mark) {
                                    var dataBean2: HomeBillBean? = null
                                    for (wrapper2 in billList2) {
                                        if (wrapper2.date == monDate) {
                                            dataBean2 = wrapper2.bean!!
                                            addRecord(dataBean2)
                                        }
                                    }
                                    if (dataBean2 == null) {
                                        val wrapper2 = HomeBillWrapper()
                                        wrapper2.date = monDate
                                        dataBean2 = HomeBillBean()
                                        addRecord(dataBean2)
                                        wrapper2.bean = dataBean2
                                        if (billList2.size > 0) {
                                            var position = 0
                                            var flag = false
                                            for (bean2 in billList2) {
                                                if (isMonthBefore(monDate, bean2.date)) {
                                                    flag = true
                                                    break
                                                }
                                                position++
                                            }
                                            if (flag) {
                                                billList2.add(position, wrapper2)
                                            } else {
                                                billList2.add(wrapper2)
                                            }
                                        } else {
                                            billList2.add(wrapper2)
                                        }
                                    }
                                }
                                // At most one wrapper is removed, the first whose day list is
                                // empty, with break right after the removal; wrappers with a null
                                // day list are skipped.
                                for (bean2 in billList2) {
                                    if (bean2.bean!!.days == null) continue
                                    if (bean2.bean!!.days!!.size > 0) {

                                    } else {
                                        billList2.remove(bean2)
                                        break
                                    }
                                }
                                // The whole list is saved back, then the result is built from the
                                // screen's current values.
                                BillStore.getInstance().putList("billInfoList", billList2)
                                val savedBill = BillEntity()
                                // The result carries the edited bill's id (billId) back to the
                                // caller with result code 100.
                                savedBill.billAmount = BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString())
                                savedBill.billDate = date
                                savedBill.billName = accountId
                                savedBill.billType = billType
                                savedBill.remarks = findViewById<RemarkEditText>(R.id.et_remarks).text.toString()
                                savedBill.id = billId
                                ToastUtil.show("修改成功")
                                // The bill travels back on this activity's own intent as the extra
                                // "singleBillBean".
                                intent.putExtra("singleBillBean", savedBill)
                                setResult(100, intent)
                                finish()
                            }
                        }
                    }
                    // Returning here skips the warning toast below.
                    return
                }
            }
            // Reached for the zero-like amounts and for any text containing a minus.
            ToastUtil.show("输入金额必须大于0~")
        }
    }

    /**
     * Keypad entry points that take the activity as a parameter; the digit and decimal handlers
     * share the one-time clear through enabled.
     */
    companion object {
        fun onNineClick(calculator: AddBillActivity, view: View) {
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

        fun onBackspaceClick(calculator: AddBillActivity, view: View) {
            val currentText = (calculator.findCachedViewById(R.id.tv_amount) as TextView).text.toString()
            // A lone 0 stays 0 and deleting the last character gives 0, so a backspace leaves 0
            // instead of an empty text: 12+ becomes 12, and 7 becomes 0.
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
            // The check looks at the text before the deletion: the button returns to 完成 only when
            // that text had no operator or sign.
            if(!currentText.contains("+") && !currentText.contains("-")){
                (calculator.findCachedViewById(R.id.tv_finish) as TextView).text = "完成"
            }
            if ((calculator.findCachedViewById(R.id.tv_amount) as TextView).text.length > 19) {
                (calculator.findCachedViewById(R.id.tv_amount) as TextView).textSize = 15f
            } else {
                (calculator.findCachedViewById(R.id.tv_amount) as TextView).textSize = 18f
            }
        }

        fun onZeroClick(calculator: AddBillActivity, view: View) {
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

        fun onDecimalClick(calculator: AddBillActivity, view: View) {
            if(calculator.appendMode == 2){
                if(calculator.enabled){
                    // In edit mode the first point replaces the prefilled amount with "0.",
                    // through the same enabled switch as the digits.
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

        fun openDatePicker(calculator: AddBillActivity) {
            calculator.showDatePicker()
        }

        /**
         * Counterpart of onPlusClick with the operators swapped: 12+ becomes 12-, and 12+3 is
         * evaluated to 15.00 before it becomes 15.00-.
         */
        fun onMinusClick(calculator: AddBillActivity, view: View) {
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

        fun onOneClick(calculator: AddBillActivity, view: View) {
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

        fun scrollHalfPage(calculator: AddBillActivity) {
            val scrollView = calculator.findCachedViewById(R.id.scroll) as ScrollView
            // Scrolls by half of screenHeightPx pixels, e.g. 300 gives a 150-pixel step down.
            val halfPage = calculator.screenHeightPx/2
            scrollView.scrollBy(0, halfPage)
        }

        /**
         * Jumps to the end of the scroll view with fullScroll rather than moving by half a screen.
         */
        fun scrollToBottom(calculator: AddBillActivity) {
            val scrollView = calculator.findCachedViewById(R.id.scroll) as ScrollView
            scrollView.fullScroll(View.FOCUS_DOWN)
        }
        /**
         * These wrappers reach the private lambdas, which a companion object of the same class may
         * access, so bindClickListeners can route the keys through one static-style call each.
         */
        fun onDigit2Click(activity: AddBillActivity, view: View) = activity.appendDigit2(view)
        fun onDigit3Click(activity: AddBillActivity, view: View) = activity.appendDigit3(view)
        fun onDigit4Click(activity: AddBillActivity, view: View) = activity.appendDigit4(view)
        fun onDigit5Click(activity: AddBillActivity, view: View) = activity.appendDigit5(view)
        fun onDigit6Click(activity: AddBillActivity, view: View) = activity.appendDigit6(view)
        fun onDigit7Click(activity: AddBillActivity, view: View) = activity.appendDigit7(view)
        fun onDigit8Click(activity: AddBillActivity, view: View) = activity.appendDigit8(view)
        fun onPlusClick(activity: AddBillActivity, view: View) = activity.onPlus(view)
        fun onCloseClick(activity: AddBillActivity, view: View) = activity.onClose(view)
        fun onExpendTabClick(activity: AddBillActivity, view: View) = activity.billTypeExpend(view)
        fun onIncomeTabClick(activity: AddBillActivity, view: View) = activity.billTypeIncome(view)
        fun onConfirmClick(activity: AddBillActivity, view: View) = activity.onConfirmClick(view)
        /**
         * initView posts these three after 300 ms, each leading to one of the half-screen scroll
         * lambdas.
         */
        fun scrollHalfDown(activity: AddBillActivity) = activity.onScroll()
        fun scrollHalfDownPosted(activity: AddBillActivity) = activity.onScroll2()
        fun scrollHalfDownDelayed(activity: AddBillActivity) = activity.onScroll3()
    }
}
