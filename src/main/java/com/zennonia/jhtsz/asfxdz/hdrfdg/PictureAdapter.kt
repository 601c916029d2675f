package com.zennonia.jhtsz.asfxdz.hdrfdg

import android.content.Context
import android.widget.ImageView
import com.app.common.base.ui.PictureItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zs.camera.daisy.R

/**
 * The choose-pictures grid: a camera tile, then the device pictures with their pick mark.
 */
class PictureAdapter(private val ctx: Context, items: MutableList<PictureItem>) :
    BaseMultiItemQuickAdapter<PictureItem, BaseViewHolder>(items) {

    init {
        // Type 4 is the camera tile and type 1 a device picture; the ids below report taps on the
        // tile and on the pick mark.
        addItemType(4, R.layout.item_picture_camera)
        addItemType(1, R.layout.item_picture)
        addChildClickViewIds(R.id.picture_item_camera, R.id.picture_action_select)
    }

    // The activity hands in the list it refills in place, so the data is set again in every case.
    override fun setNewData(data: MutableList<PictureItem>?) = setList(data)

    override fun convert(holder: BaseViewHolder, item: PictureItem) {
        // The camera tile has nothing to bind.
        if (item.itemType != 1) return
        Glide.with(ctx).load(item.path).placeholder(R.mipmap.glide_error_img)
            .into(holder.getView<ImageView>(R.id.picture_item_image))
        // Text and background are set in both states, since holders are reused between checked and
        // unchecked pictures.
        holder.setText(R.id.picture_action_select, if (item.isChecked) ctx.getString(R.string.wardrobe_check) else "")
        holder.setBackgroundResource(R.id.picture_action_select, if (item.isChecked) R.drawable.vdfjhhjlvhmfwpl else R.drawable.vdfjhhjhnknzdt)
    }
}
