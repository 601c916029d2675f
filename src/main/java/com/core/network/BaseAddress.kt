package com.core.network

import android.content.Context
import com.zs.camera.daisy.R
import org.koin.core.context.GlobalContext

/** The server's base address: the setting R.string.server_base_url. */
object BaseAddress {
    fun get(): String = GlobalContext.get().get<Context>().getString(R.string.server_base_url)
}
