/*
 * Makes BaseActivity in this package another name for the same aliased base activity.
 */
package com.bramerel.editor.ui.base

typealias BaseActivity = com.zennonia.jhtsz.asfxdz.wedfxdr.BaseActivity
