package app.ui.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout

/**
 * The dialogs' base (app.base.core.core.BaseDialog is this one): the layout between an optional
 * header and footer, a width share of the screen, the dim behind, then initView; the open animator
 * runs on show and the close animator before the dialog goes.
 */
abstract class BaseDialog(internal val ownerContext: Context) : Dialog(ownerContext) {
    abstract fun getLayoutId(): Int
    abstract fun initView()
    open fun getHeaderLayout(): View? = null
    open fun getFooterLayout(): View? = null
    /**
     * 0.8 on a 1080-pixel-wide screen gives 864.
     */
    open fun getWidthRatio(): Float = 0.8f
    open fun getDimAmount(): Float = 0.5f
    open fun getEnterAnimator(): AnimatorSet? = null
    open fun getExitAnimator(): AnimatorSet? = null
    /**
     * Open and close fall back to enter and exit, so a subclass may override either pair.
     */
    open fun getOpenAnimator(): AnimatorSet? = getEnterAnimator()
    open fun getCloseAnimator(): AnimatorSet? = getExitAnimator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, or Android refuses the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        getHeaderLayout()?.let { column.addView(it) }
        // Attached to the column, so the layout sits between header and footer and takes its
        // params from the column.
        LayoutInflater.from(context).inflate(getLayoutId(), column, true)
        getFooterLayout()?.let { column.addView(it) }
        setContentView(column)
        window?.apply {
            // A transparent background lets the content's own shape and corners show.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout((context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            setDimAmount(getDimAmount())
        }
        // Runs once the content and window are set, so findViewById works here.
        initView()
    }

    override fun onStart() {
        super.onStart()
        // The animator moves the whole window's decor view.
        getOpenAnimator()?.apply { setTarget(window?.decorView); start() }
    }

    override fun dismiss() {
        // With no close animator the dialog goes at once.
        val close = getCloseAnimator() ?: return super.dismiss()
        close.setTarget(window?.decorView)
        close.addListener(object : AnimatorListenerAdapter() {
            // super@BaseDialog calls Dialog.dismiss, skipping this override and its animator.
            override fun onAnimationEnd(animation: Animator) = super@BaseDialog.dismiss()
        })
        close.start()
    }
}

/** The context the dialog was made with (an activity), for dialogs that do not keep their own. */
val BaseDialog.mContext: Context get() = ownerContext
