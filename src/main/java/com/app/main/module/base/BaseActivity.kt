/*
 * Makes BaseActivity in this package another name for the aliased base activity class.
 */
package com.app.main.module.base

typealias BaseActivity = com.zennonia.jhtsz.asfxdz.wedfxdr.BaseActivity
