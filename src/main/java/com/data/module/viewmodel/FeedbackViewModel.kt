/*
 * FeedbackViewModel here is another name for the screens' feedback view model.
 */
package com.data.module.viewmodel

typealias FeedbackViewModel = com.app.ui.screens.FeedbackViewModel
