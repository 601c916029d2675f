package com.core.network.result

/**
 * The outcome of one request: the data, or the exception that stopped it.
 */
sealed class ApiResult<out T> {
    /**
     * data may be null even on success, so callers handle that case.
     */
    data class Success<out T>(val data: T?) : ApiResult<T>()

    data class Error(val exception: Exception) : ApiResult<Nothing>()
}
