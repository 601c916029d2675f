// Stand-in for an ad SDK helper (see AdStandIn): banners stay empty, gates run the action at once.
package app.access.core.common

object AccessHelper : com.ads.common.base.AdStandIn()
