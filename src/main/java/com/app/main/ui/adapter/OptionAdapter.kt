/*
 * Renders a single-choice list with one highlighted index. selectIndex stores the new index, tells
 * the listener, then rebinds every row, and convert styles each row by comparing its position with
 * the stored index.
 */
package com.app.main.ui.adapter

import android.widget.TextView
import app.common.ext.setBgColorRes
import app.common.ext.setTextColorRes
import com.app.main.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * List adapter that highlights the selected item.
 */
class OptionAdapter : BaseQuickAdapter<OptionItem, BaseViewHolder>(R.layout.vdfjzrdwqdm) {
    /**
     * This starts at 0, so the first row shows as selected before any selectIndex call, and the
     * listener is not told about that initial state.
     */
    private var selectedIndex: Int = 0
    private var onSelected: ((Int, OptionItem) -> Unit)? = null

    fun selectIndex(index: Int) {
        // Selecting the current index again is ignored, so the listener fires only when the
        // selection changes.
        if (selectedIndex == index) return
        selectedIndex = index
        onSelected?.invoke(index, getItem(index))
        // A full rebind is needed because both the old row and the new row change style.
        notifyDataSetChanged()
    }

    fun setOnSelectedListener(listener: ((Int, OptionItem) -> Unit)?) {
        onSelected = listener
    }

    override fun convert(holder: BaseViewHolder, item: OptionItem) {
        val tv = holder.getView<TextView>(R.id.vdfjzrdwqdm_tv)
        if (holder.adapterPosition == selectedIndex) {
            tv.text = item.name
            tv.setTypeface(null, android.graphics.Typeface.BOLD)
            tv.setTextColorRes(R.color.info_color_FFFFFF)
            holder.setVisible(R.id.vdfjzrdwqdm_img, true)
            holder.itemView.setBgColorRes(R.color.info_color_748CCC)
        } else {
            tv.text = item.name
            tv.setTypeface(null, android.graphics.Typeface.NORMAL)
            tv.setTextColorRes(R.color.info_color_ABABAB)
            // setGone takes the image out of the layout instead of only hiding it.
            holder.setGone(R.id.vdfjzrdwqdm_img, true)
            holder.itemView.setBgColorRes(R.color.info_color_EAEFFD)
        }
    }
}
