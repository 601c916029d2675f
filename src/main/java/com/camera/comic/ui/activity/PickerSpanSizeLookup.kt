/*
 * Sets grid span sizes for the picker: items of type 2 take three columns, and every other type
 * takes one.
 */
package com.camera.comic.ui.activity

import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.listener.GridSpanSizeLookup

class PickerSpanSizeLookup : GridSpanSizeLookup {
    override fun getSpanSize(layoutManager: GridLayoutManager, itemType: Int, position: Int): Int {
        return when (itemType) {
            1 -> 1
            2 -> 3
            else -> 1
        }
    }
}
