/*
 * Item for a multi-type recycler list that holds either a daily bill detail or an account book
 * entry, depending on which constructor built it.
 */
package app.bookkeeping.feature.home.model.bean

import app.common.widget.recycler.adapter.multitype.MultiTypeItem

class DailyBillItem : MultiTypeItem {

    override var isSelected : Boolean = false

    var dailyBillDetail: HomeBillBean.DailyBillDetail? = null
        private set

    var userAccountBook: HomeBillBean.DailyBillDetail.UserAccountBook? = null
        private set

    constructor(selected: Boolean,dailyBillDetail: HomeBillBean.DailyBillDetail){
        this.isSelected = selected
        this.dailyBillDetail = dailyBillDetail
    }

    /**
     * Leaves dailyBillDetail null and isSelected false.
     */
    constructor(userAccountBook: HomeBillBean.DailyBillDetail.UserAccountBook) {
        this.userAccountBook = userAccountBook
    }
}
