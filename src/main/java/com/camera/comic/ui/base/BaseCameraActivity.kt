/*
 * BaseCameraActivity is this package's name for the aliased base activity class.
 */
package com.camera.comic.ui.base

typealias BaseCameraActivity = com.zennonia.jhtsz.asfxdz.wedfxdr.BaseActivity
