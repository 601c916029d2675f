package com.ixridex.wardrobe.ui.page

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zs.camera.daisy.R

/**
 * Right grid of the wardrobe tab: the saved pieces, each with its picture and name; a tap hands
 * the piece to the selected listener.
 */
class WardrobeItemAdapter : BaseQuickAdapter<WardrobeBean, BaseViewHolder>(R.layout.item_wardrobe_clothes) {
    private var onSelected: ((Int, WardrobeBean) -> Unit)? = null

    init {
        // The piece is read with getItem at tap time, so the listener gets what the tapped cell
        // shows then.
        setOnItemClickListener { _, _, position -> onSelected?.invoke(position, getItem(position)) }
    }

    fun setOnSelectedListener(listener: ((Int, WardrobeBean) -> Unit)?) {
        onSelected = listener
    }

    override fun convert(holder: BaseViewHolder, item: WardrobeBean) {
        holder.setText(R.id.tv_wardrobe_clothes, item.name)
        // The placeholder stands in until the picture has loaded.
        Glide.with(context).load(item.picture).placeholder(R.mipmap.glide_error_img)
            .into(holder.getView<ImageView>(R.id.iv_wardrobe_clothes))
    }
}
