/*
 * When invoked, runs the slot C step on the bound HomeFragment and then loads a banner into its
 * fl_a_container frame.
 */
package com.camera.ui.fragment

import android.widget.FrameLayout
import com.zs.camera.daisy.R
import app.common.ads.ads.DailyBillItem

internal class AdBannerLoaderC(
    private val outer: HomeFragment,
) : () -> Unit {
    override fun invoke() {
        HomeFragment.loadBannerSlotC(outer)
        // Targets the same fl_a_container frame as every other loader class here.
        DailyBillItem.loadBanner(
            outer.requireActivity(),
            outer.requireView().findViewById<FrameLayout>(R.id.fl_a_container),
        )
    }
}
