// Stand-in for an ad SDK helper (see AdStandIn): banners stay empty, gates run the action at once.
package app.common.ads.ads

object DailyBillItem : com.ads.common.base.AdStandIn()
