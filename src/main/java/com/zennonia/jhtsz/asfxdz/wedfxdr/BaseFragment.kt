/*
 * Subclasses give a layout id, which onCreateView inflates without attaching it. Each time the
 * view is created, setupViews runs and then onViewReady.
 */
package com.zennonia.jhtsz.asfxdz.wedfxdr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** The home tab's base: the layout, then setupViews, then onViewReady. */
abstract class BaseFragment : Fragment() {
    /**
     * Read in onCreateView, so it must hold a valid layout before the view is made.
     */
    abstract val layoutId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        onViewReady()
    }

    abstract fun setupViews()
    open fun onViewReady() {}
    open fun clearViewCache() {}
}
