/*
 * Inflates the subclass's layout without attaching it to the container. Once the view exists, it
 * calls initViews and then initData, so data setup can count on the views already being bound.
 */
package com.ixridex.wardrobe.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** The wardrobe tab's base: the layout, then initViews, then initData. */
abstract class BaseFragment : Fragment() {
    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
    }

    open fun initViews() {}
    open fun initData() {}
}
