/*
 * Shows an introduction page for one feature, chosen by the integer "type" extra, then takes the
 * user through storage permission checks into the photo picker. initView sets the title, the
 * message and either a Lottie animation from assets or a static image, and wires the back and use
 * buttons; the lifecycle callbacks pause, resume and cancel that animation. Tapping use runs
 * requestPermissions. On Android 11 and later it asks for all-files access through the system
 * settings screen and resumes in onActivityResult; on older versions it requests the two storage
 * runtime permissions. Every granted path ends in openGallery, which forwards the same type and
 * closes this page.
 */
package com.bramerel.editor.ui.feature.display

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.actionkit.core.helper.ActionHelper
import com.airbnb.lottie.LottieAnimationView
import com.bramerel.editor.ui.base.BaseActivity
import com.camera.comic.ui.activity.PhotoPickerActivity as GalleryActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.toolkit.core.util.ClickUtil
import com.toolkit.core.util.LayoutUtil
import com.toolkit.core.util.PermissionUtil
import com.toolkit.core.util.SpUtil
import com.toolkit.core.util.ToastUtil
import com.uikit.core.dialog.PermissionExplainDialog
import com.uikit.core.dialog.UseDialog
import com.zs.camera.daisy.R

/**
 * 功能举例显示页面
 */
class FunctionalDisplayActivity : BaseActivity() {

    /**
     * Feature code read from the launch intent in initView; openGallery later passes it on to the
     * picker. It defaults to 1 when the extra is absent.
     */
    private var type = 1
    override fun getLayoutId(): Int {
        return R.layout.activity_functional_display
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Applies the shared layout setup to the page's root container before any child view is
        // configured.
        LayoutUtil.setupLayout(this, findViewById<LinearLayout>(R.id.ll_functional_display_all))
        // All setup below, including both click listeners, runs only when an intent is present;
        // with a null intent the buttons get no trigger.
        intent?.let { launchIntent ->
            type = launchIntent.getIntExtra("type", 1)
            // Only type 14 uses the static ImageView; every other value shows the Lottie view. For
            // example, type 3 makes the Lottie view visible and hides the image.
            if (type == 14) {
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).visibility =
                    View.GONE
                findViewById<ImageView>(R.id.iv_functional_display).visibility = View.VISIBLE
            } else {
                findViewById<LottieAnimationView>(R.id.lottie_functional_display).visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.iv_functional_display).visibility = View.GONE
            }

            // Each listed code loads the "<folder>/data.json" animation with its images from
            // "<folder>/images" in assets and starts it. For example, type 3 uses display_znbm.
            // Codes with no branch here, such as 10, leave the layout's default texts and a
            // visible Lottie view with no animation loaded.
            when (type) {
                1 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("漫画脸")
                    findViewById<TextView>(R.id.functional_display_message).setText("一键生成专属你的漫画神颜")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_mhl/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_mhl/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                2 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("老照片修复")
                    findViewById<TextView>(R.id.functional_display_message).setText("无损修复高清画质，还原你记忆中的色彩")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_lzp/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_lzp/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                3 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("智能变美")
                    findViewById<TextView>(R.id.functional_display_message).setText("智能匹配美颜数值，质感人像一键get")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_znbm/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_znbm/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                4 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("人像年龄变换")
                    findViewById<TextView>(R.id.functional_display_message)
                        .setText("时光穿梭机，搭乘AI算法遇见不同时期的你")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_nlbh/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_nlbh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                5 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("活照片")
                    findViewById<TextView>(R.id.functional_display_message)
                        .setText("智能图片插帧功能，让你的图片“动”起来")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_hzp/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_hzp/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                6 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("人像抠图")
                    findViewById<TextView>(R.id.functional_display_message).setText("智能抠图，发丝级细节处理")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_rxkt/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxkt/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                7 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("人像融合")
                    findViewById<TextView>(R.id.functional_display_message).setText("趣味玩法 秒变人脸")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_rxrh/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxrh/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                8 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("百变发型")
                    findViewById<TextView>(R.id.functional_display_message).setText("百变造型，超多发型随心换！")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_bbfx/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_bbfx/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                9 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("希区柯克")
                    findViewById<TextView>(R.id.functional_display_message).setText("电影级希区柯克变焦镜头 一键演绎科幻大片")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_xqkk/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_xqkk/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }

                13 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("人像特效")
                    findViewById<TextView>(R.id.functional_display_message).setText("多种风格特效，自拍更吸睛")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).imageAssetsFolder =
                        "display_rxtx/images"
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).setAnimation("display_rxtx/data.json")
                    findViewById<LottieAnimationView>(R.id.lottie_functional_display).playAnimation()
                }
                // No animation is loaded for this code, so the Lottie calls in onRestart, onStop
                // and onDestroy act on an empty view.
                14 -> {
                    findViewById<TextView>(R.id.functional_display_title).setText("图片评分")
                    findViewById<TextView>(R.id.functional_display_message).setText("AI智能打分，精确解析图片质量")
                }
            }

            // 返回按钮点击事件
            ClickUtil.clickTrigger(findViewById<ImageView>(R.id.functional_display_back), object : ClickUtil.OnTriggerListener {
                override fun onTrigger() {
                    finish()
                }
            })
            // The use button is the only entry into the permission flow and, from there, into the
            // picker.
            ClickUtil.clickTrigger(findViewById<TextView>(R.id.tv_functional_display_immediate_use), object : ClickUtil.OnTriggerListener {
                override fun onTrigger() {
                    requestPermissions()
                }
            })
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Playback resumes on restart, after the page was stopped; a pause without a stop, such
        // as a dialog activity on top, leaves the animation running.
        findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.playAnimation()
    }

    /**
     * Pausing here is paired with playAnimation in onRestart, so the animation does not run while
     * the page is hidden.
     */
    override fun onStop() {
        super.onStop()
        findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.pauseAnimation()
    }

    /**
     * Cancelling stops any playback still in progress when the activity is torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<LottieAnimationView>(R.id.lottie_functional_display)?.cancelAnimation()
    }

    /**
     * Storage runtime permissions requested together on versions below Android 11;
     * PermissionUtil.hasPermissions also checks them before the dialogs.
     */
    val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )


    /**
     * The subscription result of requestEachCombined is not kept, which is why the CheckResult
     * lint warning is suppressed.
     */
    @SuppressLint("CheckResult")
    private fun requestPermissions() {
        // From Android 11 (R) on, this version gate replaces runtime permissions with the
        // all-files-access check in requestStoragePermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requestStoragePermission(callback = {
                openGallery()
            })
        } else {
            // The "isHomeFragmentReqPer" preference records that the explain-then-request flow has
            // already run once. Once it is true, a missing permission goes straight to the
            // settings dialog.
            if (!(SpUtil.getBoolean("isHomeFragmentReqPer"))) {
                // 请求应用需要用到的权限
                if (!PermissionUtil.hasPermissions(permissions, this)) {
                    // The explanation dialog appears before the system prompt, and the request is
                    // made only after the user confirms it.
                    val explainDialog = PermissionExplainDialog(this, 1)
                    explainDialog.setOnConfirmListener(object : PermissionExplainDialog.OnConfirmListener {
                        override fun onClick() {
                            // The flag is stored before the request starts, so any later tap takes
                            // the branch at the else below, even if this request was denied.
                            SpUtil.putBoolean("isHomeFragmentReqPer", true)
                            // One combined result: the gallery opens once both storage
                            // permissions are granted, else the settings dialog is shown once.
                            RxPermissions(this@FunctionalDisplayActivity).requestEachCombined(*permissions)
                                .subscribe { permission ->
                                    if (permission.granted) {
                                        openGallery()
                                    } else if (permission.shouldShowRequestPermissionRationale) {
                                        showUseDialog()
                                    } else {
                                        showUseDialog()
                                    }
                                }
                        }
                    })
                    explainDialog.show()
                } else {
                    // The permissions are already held, so no dialog is shown and the picker opens
                    // directly.
                    openGallery()
                }
            } else {
                // The flag is set here, so no new system request is made: a missing permission
                // only offers the settings screen.
                if (!PermissionUtil.hasPermissions(permissions, this)) {
                    showUseDialog()
                } else {
                    openGallery()
                }
            }
        }
    }


    /**
     * Every successful permission path ends here. What ActionHelper.checkAndRun does before
     * running the block is not visible in this class.
     */
    private fun openGallery() {
        ActionHelper.checkAndRun(this) {
            val intent = Intent(this, GalleryActivity::class.java)
            // The picker receives the same feature code that chose this page's content.
            intent.putExtra("type", type)
            intent.putExtra("isCameraToGallery", false) // 添加额外参数
            startActivity(intent)
            // This page closes after launching the picker, so Back from the picker skips it.
            finish()
        }
    }

    /**
     * Each call to showUseDialog replaces this reference with a new dialog and keeps no link to
     * the earlier one.
     */
    var dialog: UseDialog? = null

    private fun showUseDialog() {
        // The confirm action sends the user to the app's permission settings; nothing here checks
        // the result when they come back.
        dialog = UseDialog(this, 2)
        dialog!!.setOnConfirmListener(object : UseDialog.OnConfirmListener {
            override fun onConfirm() {
                PermissionUtil.openPermissionSettings(this@FunctionalDisplayActivity)
            }
        })
        dialog!!.show()
    }

    /**
     * The default requestCode of 1001 is the value onActivityResult matches. The callback runs
     * only when access is already granted; otherwise the flow continues in onActivityResult.
     */
    private fun requestStoragePermission(requestCode: Int = 1001, callback: (() -> Unit)? = null) {
        // The SDK check is repeated here, so on older versions this always falls through to the
        // callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            val explainDialog = PermissionExplainDialog(this, 1)
            explainDialog.setOnConfirmListener(object : PermissionExplainDialog.OnConfirmListener {
                override fun onClick() {
                    val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)

                    // The settings screen is started for a result, so returning from it reaches
                    // onActivityResult with request code 1001.
                    startActivityForResult(intent, requestCode)
                }
            })
            explainDialog.show()
        } else {
            // A null callback makes this a no-op when access is already granted.
            callback?.invoke()
        }
    }

    /**
     * No data loading is needed here, because all content is chosen in initView from the intent.
     */
    override fun initData() {}


    /**
     * Completes the Android 11+ flow that requestStoragePermission started through the settings
     * screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            // resultCode is not consulted. The grant is read again from
            // Environment.isExternalStorageManager, because the settings screen does not report it
            // through its result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                ToastUtil.show("无法使用文件权限")
            } else {
                openGallery()
            }
        }
    }
}
