/*
 * Binds a two-type grid and keeps the picks as adapter positions, in a list whose order is the
 * order of picking. Callers change the picks with selectItem, selectSingle, deselect or
 * clearSelection. None of these notify the adapter, so callers must refresh the rows themselves.
 * convert then reads the list to show the mark and, for type 7, the 1-based number.
 */
package com.tgxrdz.jxdrfz.jxfzds

import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ergx.jhxdr.jhxdrg.PhotoItem
import com.zs.camera.daisy.R

/**
 * The picker grid: the camera tile (type 4) and the device pictures (type 1). It keeps the picked
 * positions; type 7 shows the pick order on each picked picture.
 */
class PhotoPickerAdapter(context: Context, list: MutableList<PhotoItem>, private val pickType: Int) :
    BaseMultiItemQuickAdapter<PhotoItem, BaseViewHolder>(list) {
    /**
     * Each value is a layout position; picking 5 and then 2 gives [5, 2].
     */
    private val selected = mutableListOf<Int>()

    init {
        addItemType(4, R.layout.item_photo_camera)
        addItemType(1, R.layout.item_photo_picture)
        // Clicks on the camera tile and on the picture go to the adapter's child-click listener.
        addChildClickViewIds(R.id.ll_cammera, R.id.iv)
    }

    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        // Only pictures are bound; the camera tile's layout takes no data.
        if (item.itemType != 1) return
        Glide.with(holder.itemView).load(item.url).into(holder.getView(R.id.iv))
        // The order is -1 when the row is not picked. With [5, 2], position 2 gets order 1 and
        // shows "2" under type 7.
        val order = selected.indexOf(holder.layoutPosition)
        holder.getView<View>(R.id.view_selected).visibility = if (order >= 0) View.VISIBLE else View.GONE
        holder.setText(R.id.tv_select, if (order >= 0 && pickType == 7) "${order + 1}" else "")
    }

    fun selectItem(position: Int, select: Boolean) {
        // Removing first keeps a position from appearing twice, and a re-pick moves to the end of
        // the order.
        selected.remove(position)
        if (select) selected.add(position)
    }

    fun selectSingle(position: Int, select: Boolean) {
        // Clearing first leaves at most one position picked.
        selected.clear()
        if (select) selected.add(position)
    }

    fun deselect(position: Int) {
        selected.remove(position)
    }

    fun clearSelection() {
        selected.clear()
    }
}
