/*
 * Shows a dimmed dialog that tells the user a permission is missing and offers to open this app's
 * system settings. The constructor's type picks the title and instructions in initView. The base
 * dialog supplies the layout, no open or close animation and a 0.8 dim. Of the two buttons, one
 * launches the app details settings page and then closes the dialog, and the other only closes it.
 */
package app.ui.core.core.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.TextView

import com.zs.camera.daisy.R

import app.util.core.core.DailyBillItem

import app.base.core.core.BaseDialog

open class PermissionLostDialog(val mContext: Context, private val type: Int) : BaseDialog(mContext) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_lose_permissions
    }

    override fun getOpenAnimator(): AnimatorSet? {
        return null
    }

    override fun getCloseAnimator(): AnimatorSet? {
        return null
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }


    override fun initView() {
        // Types 1, 2 and 3 cover camera, storage and location; any other value keeps whatever text
        // the layout already holds.
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.tv_lose_permissions_title).text = "无法使用相机"
                findViewById<TextView>(R.id.tv_lose_permissions_details).text = "在【设置】>【应用程序】>【${mContext.resources.getString(R.string.app_name)}】>【权限】>【相机】中启用照相机"
            }
            2 -> {
                findViewById<TextView>(R.id.tv_lose_permissions_title).text = "无法使用存储权限"
                findViewById<TextView>(R.id.tv_lose_permissions_details).text = "在【设置】>【应用程序】>【${mContext.resources.getString(R.string.app_name)}】>【权限】>【存储】中启用照片存储权限"
            }
            3 -> {
                findViewById<TextView>(R.id.tv_lose_permissions_title).text = "无法使用位置权限"
                findViewById<TextView>(R.id.tv_lose_permissions_details).text = "在【设置】>【应用程序】>【${mContext.resources.getString(R.string.app_name)}】>【权限】>【位置】中启用位置权限"
            }
        }

        val bannerFrameLayout = findViewById<FrameLayout>(R.id.fl_ad_select_temperature)
        // The cast throws if the dialog was built with a context that is not an Activity, so
        // callers must pass an Activity.
        DailyBillItem.loadBanner(mContext as Activity, bannerFrameLayout, 1)

        // Opens the app's system details page so the permission can be granted there
        DailyBillItem.setOnClick(findViewById<TextView>(R.id.tv_lose_permissions_sure)) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The package URI tells the settings screen which app's details page to open.
            intent.data = Uri.fromParts("package", mContext.packageName, null)
            mContext.startActivity(intent)
            dismiss()
        }

        DailyBillItem.setOnClick(findViewById<TextView>(R.id.tv_lose_permissions_cancel)) {
            dismiss()
        }

    }

}
