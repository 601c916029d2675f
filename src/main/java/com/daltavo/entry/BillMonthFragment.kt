/*
 * Shows one calendar month of the stored bills. It reads the whole list from BillStore, picks the
 * wrapper whose date equals the yyyy-MM month key, and flattens its days into rows: a day header
 * followed by that day's bills. refresh rebuilds everything on resume, when the tab is shown
 * again, and after each month change or deletion. A long press opens DeleteBillPopup, whose
 * confirm calls delete; delete adjusts totals, prunes empty days and months, and writes the list
 * back.
 */
package com.daltavo.entry

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bookkeeping.feature.home.model.bean.DailyBillItem
import app.bookkeeping.feature.home.model.bean.HomeBillBean.DailyBillDetail
import app.bookkeeping.feature.home.model.bean.HomeBillBean.DailyBillDetail.UserAccountBook
import app.bookkeeping.feature.home.model.bean.HomeBillWrapper
import app.ui.module.common.bill.DeleteBillPopup
import com.daltavo.app.ui.entry.AddBillActivity
import com.daltavo.app.ui.entry.BillStore
import com.zs.camera.daisy.R
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Bills tab: one month of the bill store at a time, its totals, and its days with their bills.
 * A bill opens the entry screen in edit mode; a long press offers to delete it.
 */
class BillMonthFragment : Fragment() {

    /**
     * Starts at the current month and moves one month per arrow tap; only its year and month
     * matter, through monthKey.
     */
    private val month: Calendar = Calendar.getInstance()
    /**
     * The full stored list as last loaded by refresh; delete edits this copy and writes it back.
     */
    private var bills = ArrayList<HomeBillWrapper>()
    /**
     * Flat adapter rows in stored order: each day's header followed by that day's bills.
     */
    private val rows = ArrayList<DailyBillItem>()
    private val adapter = RowAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bill_month, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.rv_bills)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        view.findViewById<View>(R.id.tv_last_month).setOnClickListener { month.add(Calendar.MONTH, -1); refresh() }
        view.findViewById<View>(R.id.tv_next_month).setOnClickListener { month.add(Calendar.MONTH, 1); refresh() }
        view.findViewById<View>(R.id.tv_add_bill).setOnClickListener {
            startActivity(Intent(requireContext(), AddBillActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) refresh()
    }

    /**
     * Year and zero-padded month, the form the stored wrapper dates are matched against; it uses
     * the default locale.
     */
    private fun monthKey() = SimpleDateFormat("yyyy-MM").format(month.time)

    private fun refresh() {
        // With no view, before onViewCreated or after the view is gone, there is nothing to fill.
        val root = view ?: return
        // A missing or empty stored string gives an empty list.
        bills = BillStore.getInstance().getList(BILL_LIST) ?: ArrayList()
        // A month without a wrapper leaves bean null, so both totals show 0 and no rows are
        // listed.
        val bean = bills.firstOrNull { it.date == monthKey() }?.bean
        root.findViewById<TextView>(R.id.tv_month).text = SimpleDateFormat("yyyy年MM月").format(month.time)
        root.findViewById<TextView>(R.id.tv_month_income).text = "收入 " + (bean?.income ?: "0")
        root.findViewById<TextView>(R.id.tv_month_expense).text = "支出 " + (bean?.expense ?: "0")
        rows.clear()
        bean?.days?.forEach { day ->
            rows.add(DailyBillItem(false, day))
            day.entries?.forEach { rows.add(DailyBillItem(it)) }
        }
        // The rows were rebuilt from scratch, so the whole list is rebound.
        adapter.notifyDataSetChanged()
    }

    /** Opens the entry screen on [bill] with the extras that its edit mode reads. */
    private fun edit(bill: UserAccountBook) {
        val intent = Intent(requireContext(), AddBillActivity::class.java)
            .putExtra("isAppend", 2)
            .putExtra("chooseMonth", monthKey())
            .putExtra("billName", bill.accountId)
            .putExtra("billAmount", bill.amount)
            .putExtra("billDate", bill.date)
            .putExtra("remarks", bill.remark)
            .putExtra("billTypeName", bill.kind)
            .putExtra("dailyBillId", bill.dayId)
            .putExtra("billId", bill.id)
        startActivity(intent)
    }

    private fun confirmDelete(bill: UserAccountBook) {
        val popup = DeleteBillPopup(requireActivity())
        popup.setOnDeleteClickListener(object : DeleteBillPopup.OnDeleteClickListener {
            // The popup's confirm runs delete on the bill captured when the long press happened.
            override fun delete() = delete(bill)
        })
        popup.showPopupWindow()
    }

    /** Removes [bill] from its day and takes its amount off the day and month totals. */
    fun delete(bill: UserAccountBook) {
        // first throws NoSuchElementException when no wrapper matches, so this relies on the month
        // not having changed since the row was shown.
        val wrapper = bills.first { it.date == monthKey() }
        val bean = wrapper.bean!!
        // The bill came from rows that refresh built out of this same bills list, so contains
        // finds the day holding it.
        val day: DailyBillDetail = bean.days!!.first { it.entries?.contains(bill) == true }
        // Amounts and totals are decimal strings, and BigDecimal keeps the subtraction exact:
        // "10.30" minus "0.10" gives "10.20"; an unparsable string throws NumberFormatException.
        val amount = BigDecimal(bill.amount)
        // Only kind "收入" reduces income; every other kind is taken off expense, matching the sign
        // shown in the rows.
        if (bill.kind == "收入") {
            day.income = BigDecimal(day.income).subtract(amount).toString()
            bean.income = BigDecimal(bean.income).subtract(amount).toString()
        } else {
            day.expense = BigDecimal(day.expense).subtract(amount).toString()
            bean.expense = BigDecimal(bean.expense).subtract(amount).toString()
        }
        day.entries!!.remove(bill)
        // An emptied day is dropped, and then an emptied month, so the store keeps no empty
        // groups.
        if (day.entries!!.isEmpty()) bean.days!!.remove(day)
        if (bean.days!!.isEmpty()) bills.remove(wrapper)
        // Writes the whole list back; refresh then reloads it from the store and redraws.
        BillStore.getInstance().putList(BILL_LIST, bills)
        refresh()
    }

    private inner class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size

        /**
         * A row with dailyBillDetail set is a day header (type 0); any other row is a bill (type
         * 1).
         */
        override fun getItemViewType(position: Int) = if (rows[position].dailyBillDetail != null) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context)
            // 12dp of padding converted to pixels for the current screen density.
            val pad = (12 * parent.resources.displayMetrics.density).toInt()
            text.setPadding(pad, pad, pad, pad)
            text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (viewType == 0) {
                text.setBackgroundResource(R.color.bill_day)
                text.typeface = Typeface.DEFAULT_BOLD
            }
            text.setTextColor(parent.resources.getColor(R.color.bill_text))
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val text = holder.itemView as TextView
            val day = rows[position].dailyBillDetail
            val bill = rows[position].userAccountBook
            if (day != null) {
                text.text = "${day.dayLabel} ${day.weekDay}    收入 ${day.income}  支出 ${day.expense}"
                // Day headers take no taps or long presses.
                text.setOnClickListener(null)
                text.setOnLongClickListener(null)
            } else if (bill != null) {
                // Income shows with "+", every other kind with "-".
                val sign = if (bill.kind == "收入") "+" else "-"
                text.text = "${bill.accountId}  ${bill.remark}    $sign${bill.amount}"
                text.setOnClickListener { edit(bill) }
                // Returning true consumes the long press, so no click follows it.
                text.setOnLongClickListener { confirmDelete(bill); true }
            }
        }
    }

    companion object {
        /**
         * Key of the bill list in BillStore, used by both refresh and delete.
         */
        const val BILL_LIST = "billInfoList"
    }
}
