/*
 * Binds each star entry's icon, name and description into an item_star row and shows the check
 * mark only on the row whose position matches the saved "star_position".
 */
package com.zennonia.jhtsz.asfxdz.frEdzf

import app.data.common.common.star.HomeBillWrapper
import app.util.common.common.SpUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zs.camera.daisy.R

class StarAdapter : BaseQuickAdapter<HomeBillWrapper, BaseViewHolder>(R.layout.item_star) {

    override fun convert(holder: BaseViewHolder, item: HomeBillWrapper) {
        // The icon, name and des fields must be non-null, because a null field throws while the
        // row is being bound.
        val iconRes = item.icon!!
        holder.setImageResource(R.id.civ_icon, iconRes)
        holder.setText(R.id.tv_name, item.name!!)
        holder.setText(R.id.tv_des, item.des!!)
        // the saved star position is 1-based
        holder.setVisible(R.id.iv_check, holder.adapterPosition == SpUtil.getInt("star_position") - 1)
    }
}
