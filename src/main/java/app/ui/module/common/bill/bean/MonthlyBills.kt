/*
 * Holds one month of bills as a three-level tree: month totals with neighbouring month labels, a
 * list of day entries with their own totals, and each day's bill lines. Amounts are strings
 * defaulting to "0", so callers must parse them before doing arithmetic.
 */
package app.ui.module.common.bill.bean

import java.io.Serializable

/**
 * Java serialization succeeds only if the list instances assigned here, and in BillEntity, are
 * themselves Serializable.
 */
class MonthlyBills(
    var dailyBillDetailList: List<BillEntity>? = null,
    var totalExpenditureAmount: String = "0",
    var totalIncomeAmount: String = "0",
    var lastMonth: String = "",
    var nextMonth: String = ""
) : Serializable {
    /**
     * One day's entry, with its bill lines in userAccountBooks and its own expenditure and income
     * totals.
     */
    class BillEntity(
        var id: Long = 0,
        var userAccountBooks: List<BillDetail>? = null,
        var userId: Int = 0,

        val appSource: String = "",

        var billDate: String = "",
        val createTime: String = "",
        var expenditureAmount: String = "0",
        var incomeAmount: String = "0",
        var weekFlag: String = "",

        val updateTime: String = "",
    ) : Serializable {
        /**
         * billType and billTypeName are stored separately, and nothing in this class keeps them
         * consistent.
         */
        class BillDetail(
            var id: Long = 0,
            var userId: Int = 0,

            val appSource: String = "",
            var billAmount: String = "0",
            var billDate: String = "",
            var billName: String = "",
            var billType: Int = 0,
            var billTypeName: String = "",
            val createTime: String = "",
            var dailyBillId: Long = 0,
            var remarks: String = "",
            val updateTime: String = ""
        ) : Serializable
    }
}
