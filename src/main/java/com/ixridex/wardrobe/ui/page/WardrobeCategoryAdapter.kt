/*
 * Keeps the index of the highlighted row and restyles rows from it in convert. notifySelected
 * moves the highlight, rebinds every row and tells the listener which item was picked. setList
 * resets the highlight to the first row before the new list is shown.
 */
package com.ixridex.wardrobe.ui.page

import android.widget.TextView
import app.common.ext.setBgColorRes
import app.common.ext.setTextColorRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zs.camera.daisy.R

/**
 * Left list of the wardrobe tab: the subcategories of the shown category, the picked row
 * highlighted.
 */
class WardrobeCategoryAdapter : BaseQuickAdapter<WardrobeBean, BaseViewHolder>(R.layout.item_wardrobe_category) {
    private var selectedIndex = 0
    private var onSelected: ((Int, WardrobeBean) -> Unit)? = null

    fun setOnSelectedListener(listener: ((Int, WardrobeBean) -> Unit)?) {
        onSelected = listener
    }

    fun notifySelected(position: Int) {
        selectedIndex = position
        // Both the old and the new highlighted rows change colour, so every row is rebound.
        notifyDataSetChanged()
        onSelected?.invoke(position, getItem(position))
    }

    // A new category opens on its first row, "全部".
    override fun setList(list: Collection<WardrobeBean>?) {
        selectedIndex = 0
        super.setList(list)
    }

    override fun convert(holder: BaseViewHolder, item: WardrobeBean) {
        // Compares the holder's adapter position with the highlighted index to pick the colours.
        val selected = holder.bindingAdapterPosition == selectedIndex
        holder.getView<TextView>(R.id.tv_wardrobe_category).apply {
            text = item.name
            setTextColorRes(if (selected) R.color.info_color_FFFFFF else R.color.info_color_ABABAB)
            setBgColorRes(if (selected) R.color.info_color_748CCC else R.color.info_color_EAEFFD)
        }
    }
}
