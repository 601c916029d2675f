/*
 * Runs a settings screen whose rows open web pages, feedback, an about page, a version check and
 * two account-ending flows. Every row action except the back button runs inside
 * DailyBillItem.runIfAllowed. The version row sends a ConfigRequest through SettingsViewModel, and
 * the reply comes back through configLiveData to onVersionConfigLoaded, which shows either an
 * UpdateDialog or a toast. The revoke and logout confirmations both post the shared exitRunnable
 * on delayHandler 3000 ms later, and resetAccountState then clears stored state and finishes all
 * activities.
 */
package com.app.main.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.app.camera.ui.activity.FeedbackActivity
import com.app.main.ui.base.BaseActivity
import com.google.gson.Gson
import com.logic.module.viewmodel.SettingsViewModel
import com.net.model.bean.ConfigRequest
import com.net.model.bean.ConfigResponse
import com.net.model.bean.VersionInfo
import com.zs.camera.daisy.R
import common.app.core.state.BillEntity
import common.ext.core.helper.DailyBillItem
import common.utils.core.tools.ActivityStack
import common.utils.core.tools.AppUtils
import common.utils.core.tools.ChannelUtils
import common.utils.core.tools.SpUtils
import common.utils.core.tools.StatusBarHelper
import common.utils.core.tools.StatusBarUtils
import common.utils.core.tools.ToastUtils
import common.utils.core.tools.VersionUtils
import common.utils.core.tools.ViewClickHelper
import common.utils.core.tools.ViewModelHolder
import app.ui.web.page.launcher.WebLauncher as WebHelper
import common.widget.core.dialog.AccountDialog
import common.widget.core.dialog.setConfirmListener
import common.widget.core.dialog.RevokeDialog
import common.widget.core.dialog.UpdateDialog

class SettingsActivity : BaseActivity<SettingsViewModel>() {

    override val layoutId: Int
        get() = R.layout.activity_settings

    /**
     * The view model comes from app.common.viewmodel.BillEntity.getViewModel, keyed by the
     * SettingsViewModel class, with null for both trailing arguments; this BillEntity is a
     * different type from the imported common.app.core.state.BillEntity used in resetAccountState.
     */
    override fun createViewModel(): SettingsViewModel =
        app.common.viewmodel.BillEntity.getViewModel(
            this, SettingsViewModel::class, null, null
        )
    /**
     * Each dialog is built on first use and kept here, so later clicks reuse the same instance.
     */
    private var revokeDialog: RevokeDialog? = null
    private var logoutDialog: AccountDialog? = null
    private var cancelDialog: AccountDialog? = null
    private var updateDialog: UpdateDialog? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the delayed exitRunnable from both account-ending confirmations; resetAccountState
     * empties its queue before doing anything else.
     */
    private var delayHandler = Handler(Looper.getMainLooper())
    /**
     * One Runnable instance is shared by the revoke and logout paths, so if both are confirmed it
     * is queued twice; the first run clears the handler and the second never fires.
     */
    private val exitRunnable = Runnable {
        resetAccountState()
    }

    override fun initEvents() {}

    /**
     * Observation is tied to this activity's lifecycle; each ConfigResponse, such as the one
     * requested by the update row, is handed to onVersionConfigLoaded.
     */
    override fun observeViewModel() {
        viewModel?.let {
            it.configLiveData.observe(this) { info ->
                onVersionConfigLoaded(this, info)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun initView(bundle: Bundle?) {
        StatusBarUtils.setTransparent()
        val flPro = findViewById<RelativeLayout>(R.id.rl_pro_top)
        StatusBarHelper.applyTopInset(this, flPro)
        StatusBarHelper.bindSettings(this)
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        "V ${AppUtils.getVersionName()}".also { tvVersion.text = it }
        ViewClickHelper.instance.onClick(
            findViewById<RelativeLayout>(R.id.rl_about)
        ) {
            DailyBillItem.runIfAllowed(this) {
                app.common.ui.util.BillEntity.start(
                    this, AboutActivity::class.java, *emptyArray()
                )
            }
        }
        val flMg = findViewById<FrameLayout>(R.id.fl_ac)
        DailyBillItem.adjustInsets(this, flMg)
        // The saved value is applied before the listener is attached on the next line, so this
        // first assignment does not write back through onPersonalAdsChanged.
        findViewById<CheckBox>(R.id.cb_switch).isChecked = SpUtils["person_p"]
        findViewById<CheckBox>(R.id.cb_switch).setOnCheckedChangeListener { compoundButton, isChecked ->
            onPersonalAdsChanged(this, compoundButton, isChecked)
        }
        ViewClickHelper.instance.onClick(findViewById<RelativeLayout>(R.id.rl_ys)) {
            DailyBillItem.runIfAllowed(this) {
                // Opens a web page by key and title with 0 as the last argument; the SDK list and
                // detailed list rows below call the same launcher without that argument.
                WebHelper.start(this, "privacy_agreement", "隐私政策", 0)
            }
        }
        ViewClickHelper.instance.onClick(findViewById<RelativeLayout>(R.id.rl_xy)) {
            DailyBillItem.runIfAllowed(this) {
                WebHelper.start(this, "user_agreement", "用户协议", 0)
            }
        }
        ViewClickHelper.instance.onClick(findViewById<RelativeLayout>(R.id.rl_fb)) {
            DailyBillItem.runIfAllowed(this) {
                app.common.ui.util.BillEntity.start(
                    this, FeedbackActivity::class.java, *emptyArray()
                )
            }
        }
        ViewClickHelper.instance.onClick(findViewById<ImageView>(R.id.iv_back)) {
            finish()
        }
        ViewClickHelper.instance.onClick(
            findViewById<RelativeLayout>(R.id.rl_update)
        ) {
            DailyBillItem.runIfAllowed(this) {
                // The request does not return a result here; the response arrives later through
                // configLiveData and is handled in onVersionConfigLoaded.
                val configRequest = ConfigRequest()
                configRequest.appSource = "cjxj"
                configRequest.channelName = ChannelUtils.getChannelName(this)
                configRequest.configKey = "version_message_info"
                viewModel!!.fetchConfig(configRequest)
            }
        }
        ViewClickHelper.instance.onClick(
            findViewById<RelativeLayout>(R.id.rl_delete)
        ) {
            DailyBillItem.runIfAllowed(this) {
                // Account deletion takes two confirmations: this dialog, built with 0, only leads
                // on to showLogoutDialog, and that dialog, built with 1, is the one that schedules
                // the exit.
                if (cancelDialog == null) {
                    cancelDialog = AccountDialog(this, 0)
                }
                // The confirm listener is set again on every click, before show, so each showing
                // has its action attached.
                cancelDialog!!.setConfirmListener {
                    showLogoutDialog()
                }
                cancelDialog!!.show()
            }
        }
        ViewClickHelper.instance.onClick(
            findViewById<RelativeLayout>(R.id.rl_delete_user)
        ) {
            DailyBillItem.runIfAllowed(this) {
                if (revokeDialog == null) {
                    revokeDialog = RevokeDialog(this)
                }
                // Confirming shows a toast and schedules exitRunnable 3000 ms later; the screen
                // stays usable until it runs.
                revokeDialog!!.setConfirmListener {
                    Toast.makeText(this, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                    delayHandler.postDelayed(exitRunnable, 3000)
                }
                revokeDialog!!.show()
            }
        }
        ViewClickHelper.instance.onClick(findViewById<RelativeLayout>(R.id.rl_sdk)) {
            DailyBillItem.runIfAllowed(this) {
                WebHelper.start(this, "sdk_list_agreement", "第三方SDK列表")
            }
        }
        ViewClickHelper.instance.onClick(
            findViewById<RelativeLayout>(R.id.rl_detailed)
        ) {
            DailyBillItem.runIfAllowed(this) {
                WebHelper.start(
                    this,
                    "detailed_list_agreement",
                    "收集个人信息明示清单"
                )
            }
        }
    }

    /**
     * Second step of the deletion flow, reached only from cancelDialog's confirm listener; on
     * confirm it queues the same delayed exit as the revoke row.
     */
    private fun showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = AccountDialog(this, 1)
        }
        logoutDialog!!.setConfirmListener {
            Toast.makeText(this, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
            delayHandler.postDelayed(exitRunnable, 3000)
        }
        logoutDialog!!.show()
    }

    /**
     * Parsing happens before the status check, and Gson yields null for a null configValue, which
     * the null test covers. A status other than 1 reports that the app is up to date, while status
     * 1 without a versionId shows nothing. For example, with an installed version of 1.0.0 and a
     * versionId of 1.1.0, if VersionUtils.isNewer returns true, an UpdateDialog is built from the
     * version, body text, download URL and mustUpdate flag.
     */
    private fun onVersionConfigLoaded(settingsActivity: SettingsActivity, info: ConfigResponse) {
        val versionInfo = Gson().fromJson(info.configValue, VersionInfo::class.java)
        if (info.status == 1) {
            if (versionInfo != null && null != versionInfo.versionId) {
                if (VersionUtils.isNewer(
                        AppUtils.getVersionName(), versionInfo.versionId!!
                    )
                ) {
                    // A fresh UpdateDialog replaces the field on every newer-version response
                    // instead of being reused.
                    updateDialog = UpdateDialog(
                        settingsActivity,
                        versionInfo.versionId!!,
                        versionInfo.versionBody!!,
                        versionInfo.downloadUrl!!,
                        versionInfo.mustUpdate!!
                    )
                    updateDialog!!.show()
                } else {
                    ToastUtils.show("您已是最新版本")
                }
            }
        } else {
            ToastUtils.show("您已是最新版本")
        }
    }

    /**
     * Only isChecked is used; it is stored under "person_p", the same key that resetAccountState
     * sets to false.
     */
    private fun onPersonalAdsChanged(settingsActivity: SettingsActivity, compoundButton: CompoundButton?, isChecked: Boolean) {
        DailyBillItem.runIfAllowed(settingsActivity) {
            SpUtils.put("person_p", isChecked)
        }
    }

    // Clears the stored consent state and closes every open activity.
    private fun resetAccountState() {
        // Clearing first drops a second queued exitRunnable, so the reset runs once even if both
        // revoke and logout were confirmed.
        delayHandler.removeCallbacksAndMessages(null)
        // The stored values are reset before any activity is finished.
        SpUtils.put("permission", 0L)
        BillEntity.instance.clear(false)
        SpUtils.put("person_p", false)
        ViewModelHolder.instance.reset()
        // finishAll comes last because it finishes this activity as well.
        ActivityStack.instance.finishAll(
        )
    }
}
