/*
 * Forwards a feedback submission to the remote data source and returns its ApiResult unchanged.
 */
package app.data.remote.impl

import app.data.remote.impl.source.RemoteDataSource
import com.common.network.model.ApiResult
import com.common.network.model.FeedbackParams

/**
 * Keeps no state beyond the injected data source.
 */
class DailyBillItem(private val feedbackDataSource: RemoteDataSource) {
    suspend fun feedback(params: FeedbackParams): ApiResult<String> {
        return feedbackDataSource.submitFeedback(params)
    }
}
