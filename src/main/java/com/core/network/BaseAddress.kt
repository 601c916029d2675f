package com.core.network

import app.base.util.appContext
import com.zs.camera.daisy.R

/** The server's base address: the setting R.string.server_base_url. */
object BaseAddress {
    /**
     * Read from the resources on every call; nothing is cached here.
     */
    fun get(): String = appContext.getString(R.string.server_base_url)
}
