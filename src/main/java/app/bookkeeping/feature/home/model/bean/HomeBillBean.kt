package app.bookkeeping.feature.home.model.bean

import java.io.Serializable

/**
 * One month of bills: its totals and its days, newest day first. Amounts are decimal strings.
 */
class HomeBillBean : Serializable {
    /**
     * Totals keep "0" when the server sends none.
     */
    var income: String = "0"
    var expense: String = "0"
    var days: ArrayList<DailyBillDetail>? = null

    /** One day: its label ("03月07日"), weekday, totals and bills. */
    class DailyBillDetail : Serializable {
        /**
         * Each bill's dayId holds this id.
         */
        var id: Long = 0
        var dayLabel: String = ""
        var weekDay: String = ""
        var income: String = "0"
        var expense: String = "0"
        var entries: ArrayList<UserAccountBook>? = null

        /** One bill: type 1 income / 2 expense, kind "收入"/"支出", accountId the category name. */
        class UserAccountBook : Serializable {
            var id: Long = 0
            var dayId: Long = 0
            /**
             * Defaults to 2, an expense.
             */
            var type: Int = 2
            var kind: String = ""
            var accountId: String = ""
            var date: String = ""
            var amount: String = "0"
            var remark: String = ""
        }
    }
}
