package com.zennonia.jhtsz.asfxdz.hdrfdg

/**
 * Selects the item at [position]: stores its value on the fragment and
 * tells the adapter which position is selected.
 */
class SelectItemAt(
    private val fragment: WardrobeFragment,
    private val position: Int,
) : () -> Unit {
    override fun invoke() {
        // Throws if position is outside displayList.
        fragment.subIndex =
            fragment.displayList[position].subCategory
        // Runs after the value is stored, and is skipped when leftAdapter is null.
        fragment.leftAdapter?.notifySelected(position)
    }
}
