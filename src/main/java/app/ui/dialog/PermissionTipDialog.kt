/*
 * Shows a tip that a permission cannot be used, with the permission chosen by the type passed in.
 * The constructor stores the type and context, and initView fills the title and content for that
 * type. Of the two buttons, one notifies the callback and dismisses, and the other only dismisses.
 * The callback is set through setCallbackValue.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.zs.camera.daisy.R

open class PermissionTipDialog(context: Context, type: Int) : BaseDialog(context) {
    private var type = 1
    private var mContext: Context? = null

    init {
        mContext = context
        this.type = type
    }

    override fun getLayoutId(): Int = R.layout.dialog_permission_tip
    override fun getHeaderLayout(): Nothing? = null
    override fun getFooterLayout(): Nothing? = null
    override fun getWidthRatio(): Float = 0.8f
    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Types 1, 2 and 3 select camera, storage and location text; any other type keeps the
        // layout's own text.
        if (type == 1) {
            //无法申请相机权限
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用相机"
            // The content names this app by reading app_name from the stored context's resources.
            findViewById<TextView>(R.id.permission_tip_wm_content).text =
                    "在【设置】>【应用程序】>【" + mContext?.resources?.getString(R.string.app_name) + "】>【权限】>【相机】中启用照相机"
        } else if (type == 2) {
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用存储权限"
            findViewById<TextView>(R.id.permission_tip_wm_content).text =
                    "在【设置】>【应用程序】>【" + mContext?.resources?.getString(R.string.app_name) + "】>【权限】>【存储】中启用照片存储权限"
        } else if (type == 3) {
            findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用位置权限"
            findViewById<TextView>(R.id.permission_tip_wm_content).text =
                    "在【设置】>【应用程序】>【" + mContext?.resources?.getString(R.string.app_name) + "】>【权限】>【位置】中启用位置权限"
        }
        // The bt_cancle button is the one that calls onConfirm; with no callback set, it only
        // dismisses.
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            callback?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            dismiss()
        }
    }

    interface Callback {
        fun onConfirm()
    }

    private var callback: Callback? = null

    fun setCallbackValue(callback: Callback?) {
        this.callback = callback
    }
}
