/*
 * Makes radio buttons anywhere in its subtree act as one group. After inflation it walks the tree
 * and hooks every RadioButton. When one becomes checked, check unchecks the previously recorded
 * button by id, records the new id and tells the listener. mCheckedId starts at -1, meaning none.
 */
package com.daltavo.app.ui.entry.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

/** A radio group whose buttons may sit in nested rows: one checked button at a time. */
class BillTypeGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    @JvmField var mCheckedId = -1
    private var listener: OnCheckedChangeListener? = null

    interface OnCheckedChangeListener {
        fun onCheckedChanged(group: BillTypeGroup, checkedId: Int)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        this.listener = listener
    }

    /**
     * This only records the id; it neither checks the button nor calls the listener.
     */
    fun setMCheckedId(id: Int) {
        mCheckedId = id
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only buttons present at inflation are bound; buttons added later do not join the group.
        bindButtons(this)
    }

    private fun bindButtons(view: View) {
        if (view is RadioButton) {
            view.setOnCheckedChangeListener { button, isChecked -> if (isChecked) check(button.id) }
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) bindButtons(view.getChildAt(i))
        }
    }

    private fun check(id: Int) {
        // A button reporting checked again while already recorded changes nothing and is not
        // reported twice.
        if (id == mCheckedId) return
        // Unchecking the old button fires its listener with isChecked false, which the hook
        // ignores, so this does not loop back into check.
        if (mCheckedId != -1) findViewById<RadioButton>(mCheckedId)?.isChecked = false
        mCheckedId = id
        listener?.onCheckedChanged(this, id)
    }
}
