// Stand-in for the ad SDK's helper functions (see AdStandIn): the banner stays empty, the gate runs at once.
package com.ads.common.helper

import android.app.Activity
import android.view.ViewGroup
import com.ads.common.base.DailyBillItem

fun attachAd(activity: Activity, container: ViewGroup?) = DailyBillItem.loadBanner(activity, container)

fun runAfterAd(activity: Activity, action: () -> Unit) = action()
