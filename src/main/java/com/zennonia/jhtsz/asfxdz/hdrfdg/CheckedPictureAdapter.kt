package com.zennonia.jhtsz.asfxdz.hdrfdg

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zs.camera.daisy.R

/**
 * The strip of picked pictures under the grid, each with a delete button.
 */
class CheckedPictureAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_picture_checked) {
    /**
     * At most one listener; setting null stops deletes.
     */
    private var deleteListener: DeleteListener? = null

    interface DeleteListener {
        fun delete(position: Int)
    }

    fun setDeleteListener(listener: DeleteListener?) {
        deleteListener = listener
    }

    // The activity hands in the same picked list each time, so it is copied and redrawn each time.
    override fun setNewData(data: MutableList<String>?) = setList(data)

    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).placeholder(R.mipmap.glide_error_img)
            .into(holder.getView<ImageView>(R.id.checked_picture_image))
        // The position is read at tap time, so it still matches the row after earlier deletions;
        // during a removal it is RecyclerView.NO_POSITION.
        holder.itemView.findViewById<android.view.View>(R.id.checked_picture_delete).setOnClickListener {
            deleteListener?.delete(holder.bindingAdapterPosition)
        }
    }
}
