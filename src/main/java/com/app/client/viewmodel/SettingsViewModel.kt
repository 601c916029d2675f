/*
 * Exposes the settings view model under this package.
 */
package com.app.client.viewmodel

typealias SettingsViewModel = com.app.ui.screens.SettingsViewModel
