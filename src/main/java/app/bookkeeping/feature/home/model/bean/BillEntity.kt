/*
 * Serializable, mutable record of one bill; every field has a default, so an instance can be
 * created empty and filled afterwards.
 */
package app.bookkeeping.feature.home.model.bean

import java.io.Serializable
import java.math.BigDecimal

class BillEntity : Serializable {

    var id: Long = 0          //账单ID
    var billName: String? = ""  //账单名称
    var billType: Int? = null    //账单类型
    var billAmount: BigDecimal? = null  //账单金额
    var billDate: String? = ""   //账单日期
    var remarks: String? = ""    //账单描述
    var billTypeName: String? = "" //账单分类名称

}
