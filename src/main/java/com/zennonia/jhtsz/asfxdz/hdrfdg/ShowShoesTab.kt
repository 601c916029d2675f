package com.zennonia.jhtsz.asfxdz.hdrfdg

import android.view.View
import android.widget.ImageView
import com.zs.camera.daisy.R

/**
 * Shows the shoes category (tab 5) and marks its indicator.
 */
class ShowShoesTab(
    private val fragment: WardrobeFragment,
) : () -> Unit {
    override fun invoke() {
        // Skipped silently when leftAdapter is null, yet the indicator lines below still run, so
        // indicators can change while the list keeps its old category.
        fragment.leftAdapter?.setList(fragment.loadWardrobeItems(5))
        // requireView throws if the fragment has no view, so this must only run while the view
        // exists; exactly one indicator ends VISIBLE.
        fragment.requireView().findViewById<ImageView>(R.id.iv_wardrobe_shangyi).visibility = View.GONE
        fragment.requireView().findViewById<ImageView>(R.id.iv_wardrobe_xiazhuang).visibility = View.GONE
        fragment.requireView().findViewById<ImageView>(R.id.iv_wardrobe_taozhuang).visibility = View.GONE
        fragment.requireView().findViewById<ImageView>(R.id.iv_wardrobe_waitao).visibility = View.GONE
        fragment.requireView().findViewById<ImageView>(R.id.iv_wardrobe_peishi).visibility = View.GONE
        fragment.requireView().findViewById<ImageView>(R.id.iv_wardrobe_xiezi).visibility = View.VISIBLE
        fragment.refreshWardrobeList()
    }
}
