package com.zennonia.jhtsz.asfxdz.wedfxdr

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The screens' base: the layout, then the view model, then the views, then the data. Every hook
 * that a screen overrides is here under the name the screen uses; the other BaseActivity names
 * are this one, and the generic ones add their view model.
 */
abstract class ScreenActivity : AppCompatActivity() {
    protected abstract fun contentLayoutId(): Int

    /**
     * The layout is set before every hook, so each hook can find its views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentLayoutId())
        // Runs before the view hooks, so BasePresenterActivity's presenter exists for all of them.
        onContentReady()
        onSetupViews()
        initAdapter()
        initView(savedInstanceState)
        initV(savedInstanceState)
        initViews(savedInstanceState)
        bindClickListeners()
        initEvents()
        setListeners()
        observeViewModel()
        loadAdBanner()
        initData()
        onReady()
        // Last of the hooks, though still inside onCreate, before the first layout pass.
        onAfterLayout()
    }

    override fun onStop() {
        super.onStop()
        onStopHook()
    }

    protected open fun onContentReady() {}
    open fun onSetupViews() {}
    open fun initAdapter() {}
    open fun initView(savedInstanceState: Bundle?) {}
    open fun initV(savedInstanceState: Bundle?) {}
    open fun initViews(bundle: Bundle?) {}
    open fun bindClickListeners() {}
    open fun initEvents() {}
    open fun setListeners() {}
    open fun observeViewModel() {}
    open fun loadAdBanner() {}
    open fun initData() {}
    open fun onReady() {}
    open fun onAfterLayout() {}
    open fun onStopHook() {}
}

abstract class BaseActivity : ScreenActivity() {
    /**
     * The default 0 names no layout, so a screen must override getLayoutId or getLayoutResId.
     */
    open fun getLayoutId(): Int = 0
    open fun getLayoutResId(): Int = getLayoutId()
    override fun contentLayoutId() = getLayoutResId()

    // The loading view the choose-pictures screen shows (written by the wardrobe helper).
    private var loading: app.ui.module.common.dialog.LoadingDialog? = null
    fun showLoading(messageRes: Int) {
        loading = app.ui.module.common.dialog.LoadingDialog(this).apply { show() }
    }
    fun hideLoading() {
        loading?.dismiss()
    }
}

/** The picker's generic base: its presenter (a view model) is made once the layout is set. */
abstract class BasePresenterActivity<P : Any> : BaseActivity() {
    lateinit var presenter: P
    abstract fun createPresenter(): P
    /**
     * Made before every view hook, so each of them can use presenter.
     */
    override fun onContentReady() {
        presenter = createPresenter()
    }
}
