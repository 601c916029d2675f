// Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common:9.8.9 is served, but its classes fail
// Robolectric's bytecode verification): the called members only. It records that analytics was
// started, and with which channel; nothing is sent anywhere.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1
    var channel: String? = null
        private set
    var initialized = false
        private set

    @JvmStatic
    fun preInit(context: Context, appKey: String?, channel: String?) {
        this.channel = channel
    }

    @JvmStatic
    fun init(context: Context, appKey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
        this.channel = channel
        initialized = true
    }

    /**
     * Ignored here; in Umeng it turns on event collection in sub-processes.
     */
    @JvmStatic
    fun setProcessEvent(enabled: Boolean) {}
}
