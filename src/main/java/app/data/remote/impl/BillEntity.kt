package app.data.remote.impl

import app.api.remote.impl.BillServiceFactory
import app.util.remote.impl.runRequest
import com.core.network.result.ApiResult
import com.app.data.model.FeedbackBean
import com.app.data.model.StatusBody
import com.app.data.model.StatusData
import java.io.IOException

class BillEntity {
    suspend fun requestUpdateStatus(body: StatusBody): ApiResult<StatusData> {
        // A new service instance is created for every request
        val response = BillServiceFactory(2).create().updateStatus(body)
        // Only code 200 counts as success; any other code becomes an Error whose message is
        // appended directly to the prefix with no separator.
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(IOException("Failed to ad${response.message}"))
        }
    }
    suspend fun updateStatus(body: StatusBody): ApiResult<StatusData> {
        // Wraps requestUpdateStatus in runRequest, so callers should use this entry point rather
        // than requestUpdateStatus directly.
        return runRequest {
            requestUpdateStatus(body)
        }
    }
    suspend fun feedback(body: FeedbackBean): ApiResult<String> {
        return runRequest {
            requestFeedback(body)
        }
    }

    suspend fun requestFeedback(body: FeedbackBean): ApiResult<String> {
        // Builds a fresh service with argument 2 on each call, same as requestUpdateStatus.
        val response = BillServiceFactory(2).create().feedback(body)
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(IOException("Failed to get feedback${response.message}"))
        }
    }
}
