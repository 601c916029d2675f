package com.daltavo.app.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Base of the bill screens: sets the layout, then fills the views, then binds the clicks. */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun bindClickListeners() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
        bindClickListeners()
    }
}
