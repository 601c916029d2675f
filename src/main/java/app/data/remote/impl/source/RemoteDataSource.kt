package app.data.remote.impl.source

import app.api.remote.impl.BillServiceFactory
import app.common.util.helper.safeApiCall
import com.core.network.result.ApiResult
import com.common.network.model.FeedbackParams
import com.common.network.model.UpdateInfo
import com.common.network.model.UpdateParams

/**
 * Talks to the app server (BillApi names it too); a non-200 answer or a failed call becomes an
 * error result.
 */
class RemoteDataSource {
    suspend fun submitFeedback(params: FeedbackParams): ApiResult<String> = safeApiCall {
        // apiData throws on a non-200 code and safeApiCall turns that into an error result; each
        // call has 20 s.
        ApiResult.Success(BillServiceFactory(2).create().feedback(params).apiData())
    }

    suspend fun fetchUpdate(params: UpdateParams): ApiResult<UpdateInfo> = safeApiCall {
        ApiResult.Success(BillServiceFactory(2).create().config(params).apiData())
    }
}
