/*
 * Lets MainViewModel name the home screen's view model.
 */
package com.app.client.viewmodel

typealias MainViewModel = com.app.ui.screens.HomeViewModel
