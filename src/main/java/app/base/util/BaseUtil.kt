package app.base.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import app.common.util.helper.SpHelper

/**
 * Set by installHelper; read only when the running-application lookup gives null.
 */
private var installed: Application? = null

/** The application context the shared helpers use: the running app's, else the one installHelper set. */
val appContext: Context
    get() = Class.forName("android.app.ActivityThread")
        .getMethod("currentApplication").invoke(null) as Context? ?: installed!!

/**
 * Call before any helper runs if the running-application lookup may still be null; appContext
 * throws otherwise.
 */
fun installHelper(app: Application) {
    installed = app
}

fun put(key: String, value: Any?) = SpHelper.put(key, value)

/** Keeps the live activities (ActivityStack is this one), so that every screen can be closed. */
class ActivityTracker {
    private val activities = mutableListOf<Activity>()
    val current: Activity? get() = activities.lastOrNull()

    // Removing first keeps each activity once and moves it to the end, so current is the last
    // resumed.
    fun onResumed(activity: Activity) {
        activities.remove(activity)
        activities.add(activity)
    }

    fun onDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAll() {
        // Iterates a copy, so the list may change while the activities finish.
        activities.toList().forEach { it.finish() }
        activities.clear()
    }

    companion object {
        val instance = ActivityTracker()
    }
}

/** The channel is the manifest's UMENG_CHANNEL meta-data setting. */
object ChannelUtils {
    /**
     * Empty when the meta-data or the key is absent.
     */
    fun getChannel(context: Context): String = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        .metaData?.get("UMENG_CHANNEL")?.toString() ?: ""

    fun getChannelName(context: Context) = getChannel(context)
}
