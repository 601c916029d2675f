/*
 * Shows a two-button confirmation dialog whose wording depends on type: 1 selects one set of
 * texts, and any other value selects the second. initView first passes the activity and the
 * fl_container frame to DailyBillItem.loadAd, then fills tv_sure, tv_title and tv_content, and
 * then binds both buttons. The caller registers a BillEntity through setOnClickListen; pressing
 * tv_sure runs it and then dismisses the dialog, while tv_cancel only dismisses it.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView
import com.zs.camera.daisy.R
import app.util.dialog.dialog.DailyBillItem

class CancelAccountDialog(context: Context, private var type: Int) : BaseDialog(context) {

    /**
     * Anyone can read it, but only setOnClickListen can set it; while it is null, the confirm
     * button just dismisses.
     */
    var onClickListener: BillEntity? = null
        private set
    interface BillEntity {
        fun onClick()
    }

    /**
     * Replaces any earlier listener, so only the most recently set one runs on confirm.
     */
    fun setOnClickListen(listener: BillEntity) {
        onClickListener = listener
    }


    override fun initView() {
        // mContext is the context the dialog was built with, never null; one that is not an
        // Activity throws ClassCastException here.
        val activity = mContext as Activity?
        if (activity != null) {
            DailyBillItem.loadAd(
                activity,
                findViewById<FrameLayout>(R.id.fl_container),
                1
            )
        }
        if (type == 1) {
            findViewById<TextView>(R.id.tv_sure).text = "\u786e\u5b9a"
            findViewById<TextView>(R.id.tv_title).text = "\u786e\u8ba4\u6ce8\u9500"
            // Html.fromHtml parses the font tag, so the text between the tags shows in #FF3E3E and
            // the rest keeps the layout's color.
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("\u6211\u4eec\u5c06<font color=\"#FF3E3E\">\u5f7b\u5e95\u5220\u9664\u4f60\u7684\u76f8\u5173\u4fe1\u606f</font>\uff0c\u4e00\u65e6\u5220\u9664\u5c06\u4e0d\u53ef\u6062\u590d\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u6ce8\u9500")
        } else {
            findViewById<TextView>(R.id.tv_sure).text = "\u6ce8\u9500"
            findViewById<TextView>(R.id.tv_title).text = "\u6ce8\u9500\u63d0\u793a"
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("\u6ce8\u9500\u8d26\u53f7\u662f<font color=\"#FF3E3E\">\u4e0d\u53ef\u6062\u590d\u7684\u64cd\u4f5c\uff0c</font>\u64cd\u4f5c\u4e4b\u524d\u8bf7\u786e\u8ba4\u4e0e\u8d26\u53f7\u76f8\u5173\u7684\u670d\u52a1\u5747\u53ef\u8fdb\u884c\u59a5\u5584\u5904\u7406")
        }
        // The listener runs before dismiss(), so its work starts while the dialog is still
        // showing.
        DailyBillItem.bindClick(findViewById<TextView>(R.id.tv_sure)) {
            onClickListener?.onClick()
            dismiss()
        }
        DailyBillItem.bindClick(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
    }

    override fun getLayoutId(): Int =
        R.layout.dialog_cancel_account

    /**
     * Both animators return null, and getDimAmount returns 0.8; these are the values this dialog
     * hands to BaseDialog.
     */
    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }
}
