/*
 * Names the feedback screen's view model for this package.
 */
package com.app.client.viewmodel

typealias FeedbackViewModel = com.app.ui.screens.FeedbackViewModel
