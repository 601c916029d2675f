// Stand-in for an ad SDK helper (see AdStandIn): banners stay empty, gates run the action at once.
package com.actionkit.core.helper

object ActionHelper : com.ads.common.base.AdStandIn()
