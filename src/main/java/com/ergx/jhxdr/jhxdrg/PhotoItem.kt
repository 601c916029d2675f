package com.ergx.jhxdr.jhxdrg

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One cell of the photo picker: the camera tile (type 4, no url) or a device picture (type 1).
 */
class PhotoItem(val url: String, override val itemType: Int) : MultiItemEntity {
    /**
     * For the camera tile, which has no picture, url stays empty.
     */
    constructor(itemType: Int) : this("", itemType)
}
