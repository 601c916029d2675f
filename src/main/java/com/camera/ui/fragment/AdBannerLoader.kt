/*
 * Callable bound to a HomeFragment: runs its slot A step, then loads a banner into the fragment's
 * fl_a_container frame.
 */
package com.camera.ui.fragment

import android.widget.FrameLayout
import com.zs.camera.daisy.R
import app.common.ads.ads.DailyBillItem

internal class AdBannerLoader(
    private val outer: HomeFragment,
) : () -> Unit {
    override fun invoke() {
        HomeFragment.loadBannerSlotA(outer)
        // Throws if invoked while the fragment has no attached activity or view.
        DailyBillItem.loadBanner(
            outer.requireActivity(),
            outer.requireView().findViewById<FrameLayout>(R.id.fl_a_container),
        )
    }
}
