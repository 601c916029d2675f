/*
 * Shows the result of a save. Only when type is 1 does it swap in success title and content text
 * and make the confirm button call the callback before dismissing.
 */
package app.ui.dialog

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.bill.DailyBillItem
import com.zs.camera.daisy.R

/**
 * The activity is force-unwrapped for the base class, so a null activity throws at construction.
 */
class SaveResultDialog(var activity: Activity?, var type: Int = 0) : BaseDialog(activity!!) {
    override fun getLayoutId(): Int = R.layout.dialog_save_result
    override fun getHeaderLayout(): Nothing? = null
    override fun getFooterLayout(): Nothing? = null
    override fun getWidthRatio(): Float = 0.8f
    override fun initView() {
        if (type == 1) {
            findViewById<TextView>(R.id.tv_title).text = "保存成功"
            findViewById<TextView>(R.id.tv_content).text = "已成功保存至相册"
        }
        findViewById<TextView>(R.id.tv_rxrh_tip_sure).setOnClickListener {
            if (type == 1) {
                callback?.onConfirm()
            }
            dismiss()
        }
        // Hands the activity and the fl_ac container to DailyBillItem.show with 1.
        activity?.let {
            DailyBillItem.show(it, findViewById<FrameLayout>(R.id.fl_ac), 1)
        }
    }

    interface Callback {
        fun onConfirm()
    }

    public var callback: Callback? = null
}
