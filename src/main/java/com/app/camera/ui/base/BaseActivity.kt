package com.app.camera.ui.base

/** A screen with a view model, made by createViewModel once the layout is set. */
abstract class BaseActivity<VM : Any> : com.zennonia.jhtsz.asfxdz.wedfxdr.BaseActivity() {
    lateinit var viewModel: VM
    abstract fun createViewModel(): VM
    /**
     * viewModel is set only here; reading it earlier throws.
     */
    override fun onContentReady() {
        viewModel = createViewModel()
    }
}
