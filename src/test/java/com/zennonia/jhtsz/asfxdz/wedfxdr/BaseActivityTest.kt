/*
 * Checks the order in which BasePresenterActivity calls its hooks. A minimal subclass with a
 * String presenter records each hook in a list, and the test runs setup() and then stop() before
 * comparing the list.
 */
package com.zennonia.jhtsz.asfxdz.wedfxdr

import android.os.Bundle
import com.zs.camera.daisy.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseActivityTest {
    class Screen : BasePresenterActivity<String>() {
        val hooks = mutableListOf<String>()
        override fun getLayoutResId() = R.layout.dialog_loading
        override fun createPresenter() = "presenter".also { hooks += it }
        /**
         * Records whether the content view is found, which shows the layout is set before
         * initAdapter runs.
         */
        override fun initAdapter() { hooks += "adapter:" + (findViewById<android.view.View>(android.R.id.content) != null) }
        /**
         * Records the presenter's value, which shows createPresenter's result is assigned before
         * initViews.
         */
        override fun initViews(bundle: Bundle?) { hooks += "views:$presenter" }
        override fun initData() { hooks += "data" }
        override fun onStopHook() { hooks += "stop" }
    }

    @Test
    fun layoutThenPresenterThenViewsThenDataAndStopHook() {
        val controller = Robolectric.buildActivity(Screen::class.java).setup()
        controller.stop()
        // Expected order: presenter, adapter with the layout present, views seeing the presenter,
        // data, then the stop hook.
        assertEquals(listOf("presenter", "adapter:true", "views:presenter", "data", "stop"), controller.get().hooks)
    }
}
