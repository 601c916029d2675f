/*
 * Lists header rows and option rows from one mixed list, and styles the option at selectedPosition
 * as chosen. Tapping an option stores its adapter position, reports it to clickCallback, and
 * rebinds all rows so only that option keeps the selected style. Header rows only show a title.
 */
package com.app.main.ui.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.common.ext.setTextColorRes
import app.common.util.ClickUtil
import app.common.util.dp
import com.app.main.R
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Section adapter with a single selectable item.
 */
class SectionOptionAdapter(data: MutableList<OptionItem>) : BaseSectionQuickAdapter<OptionItem, BaseViewHolder>(
    R.layout.vdfjzrdwqdf,
    R.layout.vdfjzrdwqde,
    data
) {
    var clickCallback: ((pos: Int, item: OptionItem, isSelected: Boolean) -> Unit)? = null
    /**
     * A value of -1 means nothing is selected, because no row has that position; set it from
     * outside to preselect a row.
     */
    var selectedPosition = -1

    override fun convertHeader(helper: BaseViewHolder, item: OptionItem) {
        helper.setText(R.id.dgsh_title_tv, item.name)
    }

    override fun convert(helper: BaseViewHolder, item: OptionItem) {
        val tv = helper.getView<TextView>(R.id.vdfjzrdwqde_tv)
        tv.text = item.name
        if (selectedPosition == helper.bindingAdapterPosition) {
            tv.setTextColorRes(R.color.info_color_ffffff)
            tv.setBackgroundResource(R.drawable.vdfjhhjlvhmfwpl)
        } else {
            tv.setTextColorRes(R.color.info_color_968FA0)
            tv.setBackgroundResource(R.drawable.vdfjhhjhnknzdt)
        }

        // The last item gets extra bottom space
        val isLastItem = helper.bindingAdapterPosition == data.size - 1
        // Positions count header rows too, so with 2 headers and 4 options the last index is 5,
        // and only that row gets the 95dp bottom margin.
        if (isLastItem) {
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(dp(5f), dp(10f), dp(5f), dp(95f))
            tv.layoutParams = params
        } else {
            // New params are also set here because a recycled view may still carry the large
            // last-row margin.
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(dp(5f), dp(10f), dp(5f), dp(0f))
            tv.layoutParams = params
        }

        ClickUtil.setOnClick(tv, object : ClickUtil.OnClick {
            override fun onClick() {
                // The position is read at tap time, not captured at bind time, so it stays correct
                // after rows move.
                selectedPosition = helper.bindingAdapterPosition
                clickCallback?.invoke(helper.bindingAdapterPosition, getItem(helper.bindingAdapterPosition), selectedPosition == helper.bindingAdapterPosition)
                // Rebinding everything clears the highlight from the previously selected row.
                notifyDataSetChanged()
            }
        })
    }
}
