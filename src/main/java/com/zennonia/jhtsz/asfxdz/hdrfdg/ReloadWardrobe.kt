package com.zennonia.jhtsz.asfxdz.hdrfdg

import com.uikit.dialog.custom.common.WardrobeData

/**
 * Asks the fragment to reload its wardrobe data.
 */
class ReloadWardrobe(
    private val fragment: WardrobeFragment,
) : () -> Unit {
    override fun invoke() {
        // Kept as a callable object so the reload can be passed and run later.
        fragment.allBeans = WardrobeData.load()
    }
}
