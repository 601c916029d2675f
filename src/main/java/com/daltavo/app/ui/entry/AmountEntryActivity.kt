package com.daltavo.app.ui.entry

import android.view.View
import android.widget.TextView
import com.daltavo.app.ui.base.BaseActivity
import com.zs.camera.daisy.R

class AmountEntryActivity : BaseActivity() {

    var checkedId = -1
    var iconId = 0
    var billType = 2
    /**
     * Holds views already found by findCachedViewById, so each id is looked up through
     * findViewById only once.
     */
    var viewCache = mutableMapOf<Int, View>()
    lateinit var accountId: String
    lateinit var date: String

    override fun getLayoutId(): Int {
        return 2131427356
    }

    /**
     * 查找视图并缓存
     */
    fun findCachedViewById(id: Int): View? {
        // A missing view is not cached, so a later call looks it up again instead of reusing a
        // null.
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
        // The amount text holds at most one operator between two operands, for example "-12.5+3".
        // Each operand may have up to 8 integer digits and up to 2 decimal digits.
        var amount = (findCachedViewById(R.id.tv_amount) as TextView).text.toString()
        // A lone "0" counts as empty, so the first digit typed replaces it instead of producing
        // "05".
        if (amount == "0") {
            amount = ""
        }
        // A leading "-" is the sign of the first operand, not an operator. It is stripped into b
        // so that the "+" or "-" searches below only find the operator between the operands.
        val a = if (amount.isNotEmpty()) amount.substring(0, 1) else ""
        if (a == "-") {
            // b is the text without its leading sign, and "-" is always put back in front when the
            // text is rebuilt.
            val b = amount.substring(1, amount.length)
            if (b.contains("+")) {
                val ccc = b.split("+")
                // Only the part after the operator is checked, so a decimal point in the first
                // operand does not limit digits in the second.
                if (ccc[1].contains(".")) {
                    val ddd = ccc[1].split(".")
                    // With "-1+2.3", ddd[1] is "3", so one more digit is allowed and a third
                    // decimal is refused.
                    if (ddd[1].length < 2) {//小数点后两位
                        (findCachedViewById(R.id.tv_amount) as TextView).text = "-" + b + number
                    }
                } else {
                    val c = ccc[1]
                    if (c.isNotEmpty()) {
                        val d = c.substring(0, 1)
                        // A second operand that starts with "0" and has no point is only "0",
                        // because earlier digits replaced that zero instead of being added after
                        // it.
                        if (d == "0") {
                            if (number != "0" && ccc[1].length < 8) {
                                // Dropping the last character removes that zero, so "-5+0" with
                                // "7" becomes "-5+7". Typing "0" again is ignored.
                                val aaa = b.substring(0, b.length - 1)//替换加号后面的0
                                (findCachedViewById(R.id.tv_amount) as TextView).text = "-" + aaa + number
                            }
                        } else {
                            if (ccc[1].length < 8) {
                                (findCachedViewById(R.id.tv_amount) as TextView).text = "-" + b + number
                            }
                        }
                    } else {
                        // An empty second operand comes right after the operator, so any digit may
                        // start it, including "0".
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
                // With no operator and no point, the negative number keeps at most 8 digits after
                // its sign.
                if (b.length < 8) {
                    (findCachedViewById(R.id.tv_amount) as TextView).text = "-" + b + number
                }
            }
        } else {
            // This branch tests for a point anywhere in the text before looking for an operator.
            // With "1.5+2", the operator case still limits only "2", through ccc[1].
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
                    // The text is a single decimal number here, so only two digits may follow its
                    // point.
                    val aaa = amount.split(".")
                    if (aaa[1].length < 2) {
                        (findCachedViewById(R.id.tv_amount) as TextView).text = amount + number
                    }
                }
            } else {
                // Here neither operand has a point, so only the integer length of the second
                // operand is checked.
                if (amount.contains("+")) {
                    val ccc = amount.split("+")
                    val p = ccc[1]
                    if (p.isNotEmpty()) {
                        val q = p.substring(0, 1)
                        if (q == "0") {
                            if (number != "0" && ccc[1].length < 8) {
                                // For example, "12+0" with "4" becomes "12+4".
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
                    // A single integer keeps at most 8 digits.
                    if (amount.length < 8) {
                        (findCachedViewById(R.id.tv_amount) as TextView).text = amount + number
                    }
                }
            }
        }

        // Text longer than 19 characters, such as two full operands with decimals, switches to a
        // smaller font so it fits. The size is set again on every key press, so shorter text
        // returns to 18.
        if ((findCachedViewById(R.id.tv_amount) as TextView).text.length > 19) {
            (findCachedViewById(R.id.tv_amount) as TextView).textSize = 15f
        } else {
            (findCachedViewById(R.id.tv_amount) as TextView).textSize = 18f
        }
    }

    /**
     * 设置选择的位置
     */
    fun setPendingIndex(position: Int) {
        // Stores the position in checkedId, which starts at -1 before anything is chosen.
        checkedId = position
    }

    /**
     * 获取 iconId
     */
    fun getMaxLength(): Int {
        // Returns iconId, which starts at 0.
        return iconId
    }

    /**
     * 设置小数点后长度
     */
    fun setDecimalDigits(length: Int) {
        // The given length is stored in billType, which starts at 2.
        billType = length
    }

}
