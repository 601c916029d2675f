// Stand-in for the ad SDK and its helpers (banners, full-screen ads, ad gates before an action):
// ad services are not rebuilt. Banners leave their container empty; every gate runs its action at
// once. Each DailyBillItem/AccessHelper/ActionHelper/AdHelper in stubs/ads is this one.
package com.ads.common.base

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.common.util.StatusBarHelper
import app.common.util.helper.ClickBinder

open class AdStandIn {
    fun loadBanner(activity: Activity, container: ViewGroup?, slot: Int = 0) {
        container?.removeAllViews()
    }

    fun loadAd(activity: Activity, container: ViewGroup?, slot: Int = 0) = loadBanner(activity, container, slot)
    fun show(activity: Activity, container: ViewGroup?, slot: Int = 0) = loadBanner(activity, container, slot)
    fun showBanner(activity: Activity, container: ViewGroup?, slot: Int = 0) = loadBanner(activity, container, slot)
    fun showAd(activity: Activity, container: ViewGroup?) = loadBanner(activity, container)
    fun initFullAd(activity: Activity, show: Boolean) {}

    fun show(activity: Activity, action: () -> Unit) = action()
    fun runFor(activity: Activity, action: () -> Unit) = action()
    fun runForSave(activity: Activity, action: () -> Unit) = action()
    fun runForStyle(activity: Activity, action: () -> Unit) = action()
    fun checkAndRun(activity: Activity, action: () -> Unit) = action()
    fun runSafely(activity: Activity, action: () -> Unit) = action()
    fun runAction(activity: Activity, action: () -> Unit) = action()
    fun checkAction(activity: Activity, action: () -> Unit) = action()
    fun runIfAllowed(activity: Activity, action: () -> Unit) = action()

    fun setOnClick(view: View, action: () -> Unit) = ClickBinder.bind(view, action)
    fun bindClick(view: View, action: () -> Unit) = ClickBinder.bind(view, action)
    fun adjustInsets(activity: Activity, view: View?) = StatusBarHelper.setTopPadding(activity, view)
    fun setTopBarPadding(activity: Activity, view: View?) = StatusBarHelper.setTopPadding(activity, view)
}

object DailyBillItem : AdStandIn()
