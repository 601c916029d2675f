/*
 * SettingsViewModel here is another name for the screens' settings view model.
 */
package com.logic.module.viewmodel

typealias SettingsViewModel = com.app.ui.screens.SettingsViewModel
