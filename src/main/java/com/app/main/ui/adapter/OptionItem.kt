package com.app.main.ui.adapter

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A choice of the add-clothes screen: a category, a subcategory ([value] is its index), or the
 * header above the subcategories.
 */
class OptionItem(val name: String, val value: Int = -1, override val isHeader: Boolean = false) : SectionEntity
