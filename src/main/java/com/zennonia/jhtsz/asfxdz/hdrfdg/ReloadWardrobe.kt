package com.zennonia.jhtsz.asfxdz.hdrfdg

/**
 * Asks the fragment to reload its wardrobe data.
 */
class ReloadWardrobe(
    private val fragment: WardrobeFragment,
) : () -> Unit {
    override fun invoke() {
        // Kept as a callable object so the reload can be passed and run later.
        fragment.reloadWardrobe()
    }
}
