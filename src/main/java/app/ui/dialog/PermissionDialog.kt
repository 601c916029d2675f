/*
 * Shows a permission request whose message is chosen by type, with a confirm button and a cancel
 * button. initView casts dialogContext to Activity and passes it, with the fl_container frame, to
 * DailyBillItem.loadAd. It then sets tv_content and wires bt_quit to run onClickListener and
 * dismiss, and bt_cancle to only dismiss. onClickListener is a public var, so callers assign it
 * directly before the confirm press.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.zs.camera.daisy.R
import app.util.dialog.dialog.DailyBillItem

open class PermissionDialog(private val dialogContext: Context,
                       private val type: Int) : BaseDialog(dialogContext) {
    var onClickListener: BillEntity? = null
    interface BillEntity {
        fun onClick()
    }


    override fun getLayoutId(): Int =
        R.layout.dialog_permission

    /**
     * Nothing? admits only null, which narrows the return type in this override.
     */
    override fun getEnterAnimator(): Nothing? {
        return null
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun initView() {
        // The cast is non-nullable, so a context that is not an Activity throws ClassCastException
        // before any text is set.
        DailyBillItem.loadAd(
            dialogContext as Activity,
            findViewById<FrameLayout>(R.id.fl_container),
            1
        )
        // Type 2 adds the app_name string resource in front of its message; a type other than 1, 2
        // or 3 leaves tv_content as the layout defines it.
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.tv_content).text = "\u9700\u8981\u83b7\u53d6\u5b58\u50a8\u6743\u9650\u4ee5\u83b7\u53d6\u76f8\u518c\u4ee5\u53ca\u4fdd\u5b58\u56fe\u7247"
            }
            2 -> {
                findViewById<TextView>(R.id.tv_content).text =
                    "${dialogContext.resources.getString(R.string.app_name)}\u6b63\u5728\u5411\u60a8\u83b7\u53d6\u201c\u76f8\u673a\u201d\u6743\u9650\uff0c\u8bf7\u5f00\u542f\u6743\u9650\uff0c\u65b9\u4fbf\u60a8\u7ee7\u7eed\u4f7f\u7528\u6b64\u529f\u80fd"
            }
            3 -> {
                findViewById<TextView>(R.id.tv_content).text = "\u9700\u8981\u5f00\u542f\u5b9a\u4f4d\u6743\u9650\u6765\u83b7\u53d6\u5929\u6c14\u4fe1\u606f"
            }
        }
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            onClickListener?.onClick()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            dismiss()
        }
    }
}
