package com.daltavo.book.ui.entry

import android.view.View
import android.widget.TextView
import app.common.util.toast.ToastUtil
import app.data.bill.model.db.entity.BillEntity
import com.daltavo.book.ui.base.BaseActivity
import com.daltavo.book.ui.entry.widget.RemarkEditText
import com.umeng.analytics.MobclickAgent
import com.zs.camera.daisy.R
import java.math.BigDecimal

class AddBillActivity : BaseActivity() {
    var appendMode = 1//1为追加，2为修改
    var billDate: String? = null
    var billId = 0L//修改的账单所在日的id
    var billId2 = 0L//修改的账单id
    var iconId = 0
    var checkedId = -1
    var accountId: String? = null
    var billMonth: String? = null
    var enabled = true
    var billType = 2
    var date: String? = null
    /**
     * Confirm handler. When the finish button shows "=" it only evaluates the pending expression
     * and relabels the button; otherwise it saves a new bill (appendMode 1) or edits an existing
     * one (appendMode 2).
     */
    fun onConfirmClick(view: View) {
        if (findViewById<TextView>(R.id.tv_finish).text == "=") {
            onCalculateClick()
            findViewById<TextView>(R.id.tv_finish).text = "完成"
        } else {
            MobclickAgent.onEvent(this@AddBillActivity, "appendBill")
            val amount = findViewById<TextView>(R.id.tv_amount).text
            // Any zero spelling the keypad can produce ("0", "0.0", "0.00", "0.") is rejected, as
            // is any amount containing "-"; both fall through to the "must be greater than 0"
            // toast below.
            if (amount != "0" && amount != "0.0" && amount != "0.00" && amount != "0.") {
                if (!amount.contains("-")) {
                    var billList: ArrayList<HomeBillWrapper>? = BillStore.getInstance().getList("billInfoList")
                    // date is required here and must start with yyyy-MM; a null or shorter date
                    // throws.
                    val monDate = date!!.substring(0, 7)//截取为yyyy-MM格式
                    if (appendMode == 1) {
                        var flag = false
                        if (billList == null) {
                            billList = ArrayList()
                        } else {
                            // reverse() flips the cached list in place, and the flipped order is
                            // what gets written back by putList below.
                            billList.reverse()
                        }
                        var dataBean: HomeBillBean? = null
                        // The loop does not break, so if several wrappers share monDate the record
                        // is added to each of them.
                        for (bean in billList) {
                            if (bean.date == monDate) {
                                dataBean = bean.bean!!
                                addRecord(dataBean)
                            }
                        }
                        if (dataBean == null) {
                            val wrapper = HomeBillWrapper()
                            wrapper.date = monDate
                            dataBean = HomeBillBean()
                            addRecord(dataBean)
                            wrapper.bean = dataBean
                            // Finds the first month that monDate comes before and inserts ahead of
                            // it, so the new month keeps the list's month order; with no such
                            // month it is appended at the end.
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
                        finish()
                    } else {
                        if (billList != null) {
                            // Re-reads the cache instead of using billList, and this second list
                            // is the one edited and saved.
                            val billList2: ArrayList<HomeBillWrapper>? = BillStore.getInstance().getList("billInfoList")
                            if (billList2 != null) {
                                var mark = false
                                var mark2 = false
                                for (wrapper2 in billList2) {
                                    // mark2 stops all three loops once the target item is handled;
                                    // mark records that the item was removed and must be re-added
                                    // under its new date.
                                    if (billMonth.equals(wrapper2.date) && !mark2) {
                                        val dataBean2 = wrapper2.bean!!
                                        val dayList = dataBean2.dayList!!
                                        for (dayBean in dayList) {
                                            if (dayBean.billId == billId && !mark2) {

                                                val items = dayBean.items!!
                                                for (item in items) {
                                                    if (item.id == billId2 && !mark2) {
                                                        // Same date: the item is edited in place, and the
                                                        // day and month totals swap the old amount for the
                                                        // new one, e.g. a month income of 500 with an item
                                                        // changed from 100 to 150 becomes 500 - 100 + 150 =
                                                        // 550.
                                                        if (billDate.equals(date)) {
                                                            // Round trip through BigDecimal so the stored string
                                                            // is normalised, e.g. "12." becomes "12".
                                                            val saveMoney = BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                                            // Only "收入" counts as income; every other type is
                                                            // booked as expenditure.
                                                            if (item.type == "收入") {
                                                                dayBean.income = BigDecimal(dayBean.income).subtract(BigDecimal(item.amount)).add(BigDecimal(saveMoney)).toString()
                                                                dataBean2.income = BigDecimal(dataBean2.income).subtract(BigDecimal(item.amount)).add(BigDecimal(saveMoney)).toString()
                                                            } else {
                                                                dayBean.expenditure = BigDecimal(dayBean.expenditure).subtract(BigDecimal(item.amount)).add(BigDecimal(saveMoney)).toString()
                                                                dataBean2.expenditure = BigDecimal(dataBean2.expenditure).subtract(BigDecimal(item.amount)).add(BigDecimal(saveMoney)).toString()
                                                            }
                                                            item.amount = BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                                            item.date = date as String
                                                            item.accountId = accountId.toString()
                                                            item.billType = billType
                                                            item.remark = findViewById<RemarkEditText>(R.id.et_remarks).text.toString()
                                                        } else {
                                                            if (item.type == "收入") {
                                                                dayBean.income = BigDecimal(dayBean.income).subtract(BigDecimal(item.amount)).toString()
                                                                dataBean2.income = BigDecimal(dataBean2.income).subtract(BigDecimal(item.amount)).toString()
                                                            } else {
                                                                dayBean.expenditure = BigDecimal(dayBean.expenditure).subtract(BigDecimal(item.amount)).toString()
                                                                dataBean2.expenditure = BigDecimal(dataBean2.expenditure).subtract(BigDecimal(item.amount)).toString()
                                                            }
                                                            items.remove(item)
                                                            if (items.size == 0) {
                                                                dayList.remove(dayBean)
                                                            }
                                                            mark = true
                                                        }
                                                        mark2 = true
                                                        // Breaking straight after items.remove keeps the
                                                        // for-each iterator from being advanced over a
                                                        // modified list.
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

                                // The edited bill goes back in through addRecord under its new
                                // month, which is created and inserted in month order when it is
                                // missing, the same way as in append mode.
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
                                // Removes at most one month whose day list is empty, then breaks,
                                // which also avoids iterating the list after it has been modified.
                                // Months with a null day list are kept.
                                for (bean2 in billList2) {
                                    if (bean2.bean!!.dayList == null) continue
                                    if (bean2.bean!!.dayList!!.size > 0) {

                                    } else {
                                        billList2.remove(bean2)
                                        break
                                    }
                                }
                                BillStore.getInstance().putList("billInfoList", billList2)
                                val savedBill = BillEntity()
                                // The result carries the edited bill's id (billId2) back to the
                                // caller with result code 100.
                                savedBill.amount = BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString())
                                savedBill.date = date
                                savedBill.accountId = accountId
                                savedBill.billType = billType
                                savedBill.remark = findViewById<RemarkEditText>(R.id.et_remarks).text.toString()
                                savedBill.billId = billId2
                                ToastUtil.show("修改成功")
                                intent.putExtra("singleBillBean", savedBill)
                                setResult(100, intent)
                                finish()
                            }
                        }
                    }
                    // Every path that passed the amount checks returns here, so the toast below
                    // shows only for zero or negative amounts. In edit mode nothing is saved and
                    // the activity stays open when the cache is empty or the bill is not found.
                    return
                }
            }
            ToastUtil.show("输入金额必须大于0~")
        }
    }
}
