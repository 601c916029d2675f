package com.uikit.dialog.custom.common

import app.common.util.helper.SpHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixridex.wardrobe.ui.page.WardrobeBean

/**
 * The saved wardrobe, kept as JSON in the preferences store: one group per category and
 * subcategory, each holding its pieces as items.
 */
object WardrobeData {
    private const val KEY = "wardrobe_data"

    fun load(): ArrayList<WardrobeBean> {
        // No stored JSON gives an empty wardrobe.
        val json = SpHelper.getString(KEY) ?: return ArrayList()
        return Gson().fromJson(json, object : TypeToken<ArrayList<WardrobeBean>>() {}.type)
    }

    fun add(category: Int, subCategory: Int, name: String, pictures: List<String>) {
        val beans = load()
        // The first save for a category and subcategory creates its group, with an empty picture.
        val group = beans.find { it.category == category && it.subCategory == subCategory }
            ?: WardrobeBean(subCategory, name, "", category).also { beans.add(it) }
        pictures.forEach { group.items.add(WardrobeBean(subCategory, name, it, category)) }
        // The whole list is rewritten on every add.
        SpHelper.put(KEY, Gson().toJson(beans))
    }
}
