package com.app.common.base.ui

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One tile of the choose-pictures grid: the camera tile (type 4) or a device picture (type 1)
 * with its path and whether it is picked.
 */
class PictureItem(var path: String, override val itemType: Int) : MultiItemEntity {
    var isChecked = false

    /**
     * A tile with no path, such as the camera tile.
     */
    constructor(itemType: Int) : this("", itemType)
}
