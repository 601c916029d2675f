// Stand-in for an ad SDK helper (see AdStandIn): banners stay empty, gates run the action at once.
package app.util.common.common

object AdHelper : com.ads.common.base.AdStandIn()
