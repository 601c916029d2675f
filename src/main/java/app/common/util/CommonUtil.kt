package app.common.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.base.util.appContext
import com.gyf.immersionbar.ImmersionBar

/**
 * Every preferences name here points at the one store in SpHelper.
 */
typealias SpUtil = app.common.util.helper.SpHelper
typealias PrefsStore = app.common.util.helper.SpHelper
typealias AgreementStore = app.common.util.helper.SpHelper
typealias ClickBinder = app.common.util.helper.ClickBinder
typealias ChannelUtil = app.base.util.ChannelUtils

/** The one toast (every ToastUtil/ToastUtils name points here); shown on the main thread. */
object ToastUtil {
    fun show(message: String?) {
        // Posting to the main looper lets callers on any thread show a toast.
        Handler(Looper.getMainLooper()).post { Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show() }
    }

    fun showToast(message: String?) = show(message)
    fun showShort(message: String?) = show(message)
}

object ClickUtil {
    /**
     * Clicks go through ClickBinder, like every other click helper.
     */
    fun setOnClick(view: View, onClick: OnClick) = ClickBinder.bind(view) { onClick.onClick() }

    interface OnClick {
        fun onClick()
    }
}

/**
 * The top-bar padder: every status-bar/top-bar helper name points here. ImmersionBar pads the
 * given bar by the status bar's height and draws the status bar with dark text; a full-height
 * view gets the padding only, as ImmersionBar would stretch it by the status bar.
 */
object StatusBarHelper {
    val instance get() = this

    /**
     * Only a MATCH_PARENT height gets the plain padding: paddingTop 16 plus a 72-pixel status bar
     * gives 88. A null view goes to ImmersionBar.setTitleBar.
     */
    fun setTopPadding(activity: Activity, view: View?) =
        if (view?.layoutParams?.height != ViewGroup.LayoutParams.MATCH_PARENT) ImmersionBar.setTitleBar(activity, view)
        else view.setPadding(view.paddingLeft, view.paddingTop + ImmersionBar.getStatusBarHeight(activity), view.paddingRight, view.paddingBottom)
    /**
     * Every name from here to setupTop does the same as setTopPadding.
     */
    fun applyTopInset(activity: Activity, view: View?) = setTopPadding(activity, view)
    fun setPaddingTop(activity: Activity, view: View?) = setTopPadding(activity, view)
    fun adjust(activity: Activity, view: View?) = setTopPadding(activity, view)
    fun setupLayout(activity: Activity, view: View?) = setTopPadding(activity, view)
    fun adjustLayout(activity: Activity, view: View?) = setTopPadding(activity, view)
    fun attach(activity: Activity, view: View?) = setTopPadding(activity, view)
    fun setupTop(activity: Activity, view: View?) = setTopPadding(activity, view)

    /**
     * Transparent status bar with dark text; the three names below do the same.
     */
    fun init(activity: Activity) = ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(true).init()
    fun bindSettings(activity: Activity) = init(activity)
    fun setDarkMode(activity: Activity) = init(activity)
    fun setup(activity: Activity) = init(activity)

    /** The status bar is made transparent by the init that follows on the screen. */
    fun setTransparent() {}
}

object AppInfo {
    /**
     * Empty when the package has no version name.
     */
    fun getVersionName(): String =
        appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName ?: ""
}

object DeviceInfo {
    /**
     * Empty when the system gives no id.
     */
    fun getDeviceId(): String =
        Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}

object StringUtil {
    fun isEmpty(text: CharSequence?) = text.isNullOrEmpty()
}

/**
 * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
 */
fun dp(value: Float, context: Context = appContext): Int =
    (value * context.resources.displayMetrics.density + 0.5f).toInt()
