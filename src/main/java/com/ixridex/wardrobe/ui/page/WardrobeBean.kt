package com.ixridex.wardrobe.ui.page

/**
 * One entry of the wardrobe: a subcategory row of the left list, or a group of saved items of one
 * category and subcategory, or (inside [items]) one saved piece with its picture.
 */
data class WardrobeBean(
    var subCategory: Int = -1,
    var name: String = "",
    var picture: String = "",
    var category: Int = 0,
    var items: MutableList<WardrobeBean> = mutableListOf()
)
