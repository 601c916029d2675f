// Stand-in for the ad SDK's banner call (see AdStandIn): the banner container stays empty.
package app.ad.common.common

import android.app.Activity
import android.view.ViewGroup
import com.ads.common.base.DailyBillItem

fun Activity.showBanner(container: ViewGroup?) = DailyBillItem.loadBanner(this, container)
