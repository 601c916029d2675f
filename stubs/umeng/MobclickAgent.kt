// Stand-in for Umeng's MobclickAgent (see UMConfigure.kt): records the events only.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    enum class PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    val events = mutableListOf<String>()

    @JvmStatic
    fun onEvent(context: Context?, eventId: String) {
        events.add(eventId)
    }

    /**
     * Ignores the mode, while Umeng switches its page tracking to it.
     */
    @JvmStatic
    fun setPageCollectionMode(mode: PageMode) {}
}
