/*
 * Tests the month bill list against bills saved through the AddBillActivity helpers and dated in
 * the current month, which is the month the fragment shows first. It checks the header totals and
 * the RecyclerView rows, which give a header per day followed by its bills, newest day first. It
 * also checks that tapping add or a bill starts AddBillActivity, the bill with edit extras, and
 * that long-press delete updates the rows, the totals and BillStore. A second test checks that
 * editing one of several bills changes only that bill after deletes and re-adds.
 */
package com.daltavo.entry

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.daltavo.app.ui.entry.AddBillActivity
import com.daltavo.app.ui.entry.BillStore
import com.daltavo.app.ui.entry.openEntry
import com.daltavo.app.ui.entry.press
import com.zs.camera.daisy.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BillMonthFragmentTest {

    @Test
    fun listsTheMonthByDayOpensBillsAndDeletesThem() {
        val now = Calendar.getInstance()
        val y = now.get(Calendar.YEAR)
        val m = now.get(Calendar.MONTH) + 1
        val month = SimpleDateFormat("yyyy-MM").format(now.time)
        openEntry(keys = "12", date = intArrayOf(y, m, 1)).also { press(it, "=") }
        openEntry(keys = "3", date = intArrayOf(y, m, 2)).also { press(it, "=") }
        openEntry(type = R.id.rb_gz, keys = "100", date = intArrayOf(y, m, 2)).also { press(it, "=") }

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = BillMonthFragment()
        // commitNow attaches the fragment immediately, so requireView works on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = fragment.requireView()
        val list = root.findViewById<RecyclerView>(R.id.rv_bills)
        fun text(id: Int) = root.findViewById<TextView>(id).text.toString()
        // Rows exist only after a measure and layout pass. Idling first applies pending adapter
        // updates, and the 3000-pixel height leaves room for every row.
        fun rows(): List<TextView> {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 3000)
            return (0 until list.childCount).map { list.getChildAt(it) as TextView }
        }

        assertEquals("收入 100", text(R.id.tv_month_income))
        // The month's expense is 12 + 3 = 15.
        assertEquals("支出 15", text(R.id.tv_month_expense))
        val shown = rows().map { it.text.toString() }
        // Five rows: day 2's header, its two bills, day 1's header and its bill. Day 2's header
        // shows that day's totals, income 100 and expense 3.
        assertEquals(5, shown.size)
        assertEquals(true, shown[0].startsWith(String.format("%02d月02日", m)) && shown[0].endsWith("收入 100  支出 3"))
        // Bill rows show the type label, padding, and the amount signed by kind: minus for
        // expense, plus for income.
        assertEquals(listOf("餐饮      -3", "工资      +100", "餐饮      -12"), listOf(shown[1], shown[2], shown[4]))

        root.findViewById<View>(R.id.tv_add_bill).performClick()
        assertEquals(AddBillActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        // Row 1 is the 3 expense. Its intent carries mode 2, the month, the full date, the amount,
        // the kind, and the day and bill ids from the store.
        rows()[1].performClick()
        val edit = shadowOf(host).nextStartedActivity
        assertEquals(2, edit.getIntExtra("isAppend", 1))
        assertEquals(month, edit.getStringExtra("chooseMonth"))
        assertEquals("%d-%02d-02".format(y, m), edit.getStringExtra("billDate"))
        assertEquals("3", edit.getStringExtra("billAmount"))
        assertEquals("支出", edit.getStringExtra("billTypeName"))
        assertEquals(2L, edit.getLongExtra("dailyBillId", 0))
        assertEquals(1L, edit.getLongExtra("billId", 0))

        rows()[1].performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        // The first delete shifts the rows, so index 3 is now the 12 bill. Once it is gone, day 1
        // has no bills and its header disappears, leaving two rows.
        rows()[3].performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        assertEquals(2, rows().size)
        assertEquals("支出 0", text(R.id.tv_month_expense))
        val bean = BillStore.getInstance().getList(BillMonthFragment.BILL_LIST)!!.first { it.date == month }.bean!!
        // Only one day remains in the stored month, with expense 0 and income 100.
        assertEquals(listOf("0"), bean.days!!.map { it.expense })
        assertEquals("100", bean.days!![0].income)

        // The previous month has no bills, so the totals read 0 and the list is empty.
        root.findViewById<View>(R.id.tv_last_month).performClick()
        assertEquals("收入 0", text(R.id.tv_month_income))
        assertEquals(0, rows().size)
    }

    @Test
    fun afterDeletesNewBillsTakeUnusedIdsSoEditingOneLeavesTheOthers() {
        val now = Calendar.getInstance()
        val (y, m) = now.get(Calendar.YEAR) to now.get(Calendar.MONTH) + 1
        // add saves one bill on the given day of the current month, with an optional remark typed
        // before saving.
        fun add(type: Int, keys: String, day: Int, remark: String = "") = openEntry(type = type, keys = keys, date = intArrayOf(y, m, day)).also {
            it.findViewById<TextView>(R.id.et_remarks).text = remark
            press(it, "=")
        }
        add(R.id.rb_dining, "15.5", 1)
        add(R.id.rb_part_time, "306.8", 1, "周末")
        add(R.id.rb_transport, "4.75", 2)
        add(R.id.rb_shopping, "20", 3)

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val fragment = BillMonthFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rv_bills)
        fun row(name: String): TextView {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 3000)
            return (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text.startsWith(name) }
        }
        fun deleteAndAdd(name: String, type: Int, keys: String, day: Int) {
            row(name).performLongClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
            add(type, keys, day)
            host.pause().resume()
        }
        fun editTo(name: String, keys: String) {
            row(name).performClick()
            // The intent captured from the row click is replayed into a new entry screen, where
            // the typed keys become the new amount before saving.
            press(openEntry(shadowOf(host.get()).nextStartedActivity, keys = keys), "=")
            host.pause().resume()
        }
        deleteAndAdd("餐饮", R.id.rb_snacks, "8.8", 1)
        editTo("零食", "6")
        deleteAndAdd("交通", R.id.rb_beauty, "3", 2)
        editTo("美容", "9")

        val bean = BillStore.getInstance().getList(BillMonthFragment.BILL_LIST)!!.first { it.date == SimpleDateFormat("yyyy-MM").format(now.time) }.bean!!
        val bills = bean.days!!.flatMap { it.entries!! }.associateBy { it.accountId }
        // The check expects all four bills intact, with 8.8 edited to 6 and 3 edited to 9. The
        // empty remarks produce the double spaces.
        assertEquals(listOf("兼职 收入 周末 306.8", "零食 支出  6", "购物 支出  20", "美容 支出  9"),
            listOf("兼职", "零食", "购物", "美容").map { bills.getValue(it).let { b -> "${b.accountId} ${b.kind} ${b.remark} ${b.amount}" } })
        // Expense is 6 + 20 + 9 = 35. Stripping trailing zeros compares the stored strings
        // whatever their scale.
        assertEquals(listOf("306.8", "35"), listOf(bean.income, bean.expense).map { BigDecimal(it).stripTrailingZeros().toPlainString() })
    }
}
