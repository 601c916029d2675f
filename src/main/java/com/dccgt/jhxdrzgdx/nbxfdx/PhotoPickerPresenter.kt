/*
 * PhotoPickerPresenter here is another name for the screens' picker view model.
 */
package com.dccgt.jhxdrzgdx.nbxfdx

typealias PhotoPickerPresenter = com.app.ui.screens.PhotoPickerPresenter
