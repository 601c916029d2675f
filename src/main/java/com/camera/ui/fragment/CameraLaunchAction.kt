package com.camera.ui.fragment

import com.camera.comic.ui.activity.ComicCameraActivity as CameraActivity
import android.content.Intent

/**
 * Runs as a callback; requireContext throws unless the fragment is attached, so invoke only while
 * attached.
 */
internal class CameraLaunchAction(
    private val outer: HomeFragment,
) : () -> Unit {
    override fun invoke() {
        // Request code 999 identifies this screen's result in the fragment
        outer.startActivityForResult(
            Intent(outer.requireContext(), CameraActivity::class.java),
            999,
        )
    }
}
