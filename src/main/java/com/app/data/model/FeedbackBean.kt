/*
 * Lets the feedback request model be used as FeedbackBean.
 */
package com.app.data.model

typealias FeedbackBean = com.net.api.request.FeedbackRequest
