package app.util.remote.impl

import app.common.util.helper.safeApiCall
import com.core.network.result.ApiResult

/** The same as safeApiCall. */
suspend fun <T> runRequest(block: suspend () -> ApiResult<T>): ApiResult<T> = safeApiCall(block)
