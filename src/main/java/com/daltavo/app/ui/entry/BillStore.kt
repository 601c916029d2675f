package com.daltavo.app.ui.entry

import app.bookkeeping.feature.home.model.bean.HomeBillWrapper
import app.common.core.util.SpUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The bill store: the months of bills kept as JSON in the preferences store, newest month first. */
class BillStore private constructor() {

    fun getList(key: String): ArrayList<HomeBillWrapper>? {
        val json = SpUtil.getString(key)
        // A missing or empty entry gives null rather than an empty list.
        if (json.isNullOrEmpty()) return null
        return Gson().fromJson(json, object : TypeToken<ArrayList<HomeBillWrapper>>() {}.type)
    }

    fun putList(key: String, list: ArrayList<HomeBillWrapper>) {
        // Every call overwrites the whole stored list under key.
        SpUtil.put(key, Gson().toJson(list))
    }

    companion object {
        private val instance = BillStore()

        fun getInstance() = instance
    }
}
