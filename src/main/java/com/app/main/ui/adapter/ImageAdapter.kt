/*
 * Shows each string item as a center-cropped image loaded with Glide, with a delete control on
 * every row. Tapping that control reports the row's position to a DeleteListener set through
 * setDeleteListener, and the listener decides what to remove.
 */
package com.app.main.ui.adapter

import android.view.View
import android.widget.ImageView
import app.common.util.ClickUtil
import com.app.main.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Image list adapter with a delete button on each item.
 */
class ImageAdapter(
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.pzadqjvdfjl) {

    private var deleteListener: DeleteListener? = null

    override fun convert(holder: BaseViewHolder, item: String) {
        // The same drawable is used as the placeholder while loading and as the fallback when
        // loading fails.
        Glide.with(context).load(item).apply(
            RequestOptions().centerCrop()
                .placeholder(R.mipmap.glide_error_img)
                .error(R.mipmap.glide_error_img)
        ).into(holder.getView<ImageView>(R.id.pzadqjvdfjl_iv))
        ClickUtil.setOnClick(holder.getView<View>(R.id.pzadqjvdfjl_ig), object: ClickUtil.OnClick{
            override fun onClick() {
                // The position is read at tap time, not when the row is bound, so it follows moves
                // since binding; taps do nothing until a listener is set.
                deleteListener?.delete(holder.bindingAdapterPosition)
            }
        })
    }

    fun setDeleteListener(deleteListener: DeleteListener?) {
        this.deleteListener = deleteListener
    }

    interface DeleteListener{
        fun delete(pos: Int)
    }
}
