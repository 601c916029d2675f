/*
 * Sets up each app process at startup. Every process sets CONTEXT first, initializes MMKV and, on
 * API 28 and later, gives WebView a data directory suffix when the process name differs from the
 * package name. Only the process whose name equals appPackage goes further: it starts Koin with
 * appModule and runs installHelper. That process also registers itself for activity lifecycle
 * callbacks, which pass resume and destroy events to ActivityTracker. It then saves the channel
 * under "cpt_chl" and, when the consent check passes, starts Umeng analytics.
 */
package com.camera.app.main

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import androidx.multidex.MultiDex
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import app.base.util.ActivityTracker
import app.base.util.ChannelUtils.getChannel
import app.base.util.installHelper
import app.base.util.put
import app.di.appModule
import app.agreement.data.prefs.BillEntity
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class MainApplication : Application(), Application.ActivityLifecycleCallbacks {
    companion object {
        /**
         * Assigned in onCreate; reading it before then throws, because Delegates.notNull holds no
         * value until set.
         */
        var CONTEXT: Context by Delegates.notNull()
    }

    @JvmField
    val appPackage = "com.zs.camera.daisy"
    public override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in secondary dex files can load during the rest of
        // startup.
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = applicationContext
        MMKV.initialize(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 获取当前进程名
            val processName = getProcessName(this)
            // 设置多进程数据目录后缀
            if (packageName != processName) {
                // Android allows only one process to use a given WebView data directory, so each
                // secondary process gets its own suffix from its name.
                WebView.setDataDirectorySuffix(processName!!);
            }
        }
        val currentProcessName = getProcessName(this)
        // A null process name also fails this check, so that process skips Koin, the lifecycle
        // callbacks and analytics.
        if (!TextUtils.equals(appPackage, currentProcessName)) {
            return
        }
        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@MainApplication)
            modules(appModule())
        }
        installHelper(this)
        registerActivityLifecycleCallbacks(this)
        initChannel()
        // Analytics starts only for channels containing "lm" or once the user has agreed.
        if (getChannel(this).contains("lm") || BillEntity.isAgreed()) initUmeng()
    }

    // 从 /proc/self/cmdline 读取当前进程名, 失败时返回 null
    fun getProcessName(context: Context?): String? {
        // From API 28 the platform names the process; on a JVM host (Robolectric) the file below
        // holds the JVM's command line instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        return try {
            val file = File("/proc/self/cmdline")
            val cmdlineStr: CharSequence = BufferedReader(FileReader(file)).use { it.readLine() }
            // The cmdline file ends its arguments with NUL characters, and trim drops leading and
            // trailing ones because they count as chars <= ' '.
            cmdlineStr.trim { it <= ' ' }.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1.0f) {
            // 字体变化时, 重新获取Resources
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }


    override fun onActivityResumed(activity: Activity) {
        ActivityTracker.instance.onResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityTracker.instance.onDestroyed(activity)
    }

    fun initChannel() {
        put("cpt_chl", getChannel(this))
    }

    fun initUmeng() {
        // preInit comes before init with the same key and channel, and both run only when
        // onCreate's consent check passes.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", getChannel(this))
        UMConfigure.init(
            this,
            "YOUR_UMENG_APPKEY",
            getChannel(this),
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        // AUTO lets the SDK record page views without manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
    }
}
