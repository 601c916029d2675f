/*
 * Exposes the photo picker presenter under this package.
 */
package com.app.client.viewmodel

typealias PhotoPickerPresenter = com.app.ui.screens.PhotoPickerPresenter
