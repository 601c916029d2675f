/*
 * Key-value settings on a named SharedPreferences file. The companion is the default store, and
 * open(name) gives other files. put picks the typed setter from the value's runtime type.
 */
package app.common.util.helper

import android.content.Context
import android.content.SharedPreferences
import app.base.util.appContext

/**
 * The app's one preferences store, on SharedPreferences. SpUtil, SPUtils, SpUtils, PrefsStore,
 * AgreementStore and `app.base.util.put` all point here; `open(name)` gives another file.
 */
open class SpHelper(private val name: String = "app_prefs") {
    fun get(): SharedPreferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun put(key: String, value: Any?) {
        get().edit().apply {
            when (value) {
                // A null value removes the key; a Double or any other type is stored as its
                // string, so 2.5 becomes "2.5".
                null -> remove(key)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }

    fun putBoolean(key: String, value: Boolean) = put(key, value)
    fun putValue(key: String, value: Any?) = put(key, value)
    fun getBoolean(key: String, default: Boolean = false) = get().getBoolean(key, default)
    fun getInt(key: String, default: Int = 0) = get().getInt(key, default)
    fun getString(key: String, default: String? = null): String? = get().getString(key, default)
    fun getValue(key: String, default: Any?): Any? = get().all[key] ?: default
    /**
     * Indexing reads a Boolean, with false as the default.
     */
    operator fun get(key: String): Boolean = getBoolean(key)
    fun clear() = get().edit().clear().apply()

    /**
     * The companion is itself a store on the default file, so SpHelper.put works without making an
     * instance.
     */
    companion object : SpHelper() {
        val instance: SpHelper get() = this
        fun open(name: String) = SpHelper(name)
    }
}
