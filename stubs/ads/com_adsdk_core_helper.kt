// Stand-in for an ad SDK helper (see AdStandIn): banners stay empty, gates run the action at once.
package com.adsdk.core.helper

object DailyBillItem : com.ads.common.base.AdStandIn()
