/*
 * A dialog pinned to the bottom of the screen, with hooks for subclasses. onCreate sets up the
 * content and window, then calls onViewCreated. The optional animations run on the content view
 * when the popup starts and before it is dismissed.
 */
package app.base.module.common

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation

/**
 * A popup over the bottom of the screen: the layout, full width, its height a share of the screen
 * (wrapped when the share is 0), then onViewCreated; the show animation runs when it opens.
 */
abstract class BasePopup(activity: Activity) : Dialog(activity) {
    abstract val layoutId: Int
    abstract fun onViewCreated()
    /**
     * Any value at or below 0 keeps the height wrapped; 0.5 on a 2000-pixel-tall screen gives 1000
     * pixels.
     */
    open fun getPopupHeightRatio(): Float = 0f
    open fun onCreateShowAnimation(): Animation? = null
    open fun onCreateDismissAnimation(): Animation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutId)
        val ratio = getPopupHeightRatio()
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                if (ratio > 0) (context.resources.displayMetrics.heightPixels * ratio).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Runs last, after the content and window size are set, so subclasses can look up their
        // views here.
        onViewCreated()
    }

    override fun onStart() {
        super.onStart()
        onCreateShowAnimation()?.let { findViewById<View>(android.R.id.content).startAnimation(it) }
    }

    override fun dismiss() {
        // With no dismiss animation the dialog closes at once; otherwise the real dismissal waits
        // for the animation's end.
        val animation = onCreateDismissAnimation() ?: return super.dismiss()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            // super@BasePopup calls Dialog.dismiss rather than this override, which would start
            // the animation again.
            override fun onAnimationEnd(animation: Animation) = super@BasePopup.dismiss()
        })
        findViewById<View>(android.R.id.content).startAnimation(animation)
    }

    fun showPopupWindow() = show()
}
