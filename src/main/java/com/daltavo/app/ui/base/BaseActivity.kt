/*
 * Makes BaseActivity in this package another name for the aliased base activity.
 */
package com.daltavo.app.ui.base

typealias BaseActivity = com.zennonia.jhtsz.asfxdz.wedfxdr.BaseActivity
