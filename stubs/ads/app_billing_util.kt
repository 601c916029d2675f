// Stand-in for an ad SDK helper (see AdStandIn): banners stay empty, gates run the action at once.
package app.billing.util

object DailyBillItem : com.ads.common.base.AdStandIn()
