package com.camera.ui.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.zs.camera.daisy.R

/** The loaders and the camera action of this package name this fragment HomeFragment. */
internal typealias HomeFragment = FourthTabFragment

/**
 * The main screen's fourth tab: a button that opens the camera for result 999 (CameraLaunchAction),
 * the shot it hands back, and the banner container fl_a_container, filled through the five banner
 * slots in turn each time the tab is shown.
 */
class FourthTabFragment : Fragment(R.layout.fragment_fourth_tab) {
    /**
     * Counts showings and is never reset, so the slot keeps rotating for the fragment's whole
     * life.
     */
    private var showCount = 0

    companion object {
        /**
         * Every slot does the same thing: it empties fl_a_container, and requireView throws if
         * there is no view.
         */
        fun loadBannerSlotA(fragment: FourthTabFragment) = fragment.clearBanner()
        fun loadBannerSlotB(fragment: FourthTabFragment) = fragment.clearBanner()
        fun loadBannerSlotC(fragment: FourthTabFragment) = fragment.clearBanner()
        fun loadBannerSlotD(fragment: FourthTabFragment) = fragment.clearBanner()
        fun loadBannerSlotE(fragment: FourthTabFragment) = fragment.clearBanner()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btn_open_camera).setOnClickListener { CameraLaunchAction(this)() }
        loadBanner()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Each time the tab is shown again it moves to the next slot; hiding it loads nothing.
        if (!hidden) loadBanner()
    }

    private fun loadBanner() {
        val loaders = listOf(AdBannerLoader(this), AdBannerLoaderB(this), AdBannerLoaderC(this),
            AdBannerLoaderD(this), AdBannerLoaderE(this))
        // Takes the next loader in turn: the seventh showing has showCount 6, and 6 % 5 = 1 picks
        // the second loader.
        loaders[showCount++ % loaders.size]()
    }

    private fun clearBanner() = requireView().findViewById<FrameLayout>(R.id.fl_a_container).removeAllViews()

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.getStringExtra("imageUri")
        // The shot is shown only for request 999 with RESULT_OK and an imageUri extra; any other
        // result is ignored.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK && uri != null) {
            requireView().findViewById<ImageView>(R.id.iv_shot).setImageURI(Uri.parse(uri))
        }
    }
}
