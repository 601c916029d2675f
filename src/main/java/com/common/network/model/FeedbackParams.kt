/*
 * FeedbackParams is another name for the FeedbackRequest body class.
 */
package com.common.network.model

typealias FeedbackParams = com.net.api.request.FeedbackRequest
