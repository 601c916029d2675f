package com.app.main.ui.base

import com.zennonia.jhtsz.asfxdz.wedfxdr.ScreenActivity

/** A screen with a view model and a `layoutId` property; the view model is made once the layout is set. */
abstract class BaseActivity<VM : Any> : ScreenActivity() {
    abstract val layoutId: Int
    var viewModel: VM? = null
    abstract fun createViewModel(): VM
    override fun contentLayoutId() = layoutId
    /**
     * viewModel stays null until this runs, and each later call replaces it with a new instance.
     */
    override fun onContentReady() {
        viewModel = createViewModel()
    }
}
