package app.common.util.helper

import com.core.network.result.ApiResult

import java.io.IOException

// Runs the call and turns any exception into an error result.
suspend fun <T> safeApiCall(block: suspend () -> ApiResult<T>): ApiResult<T> {
    return try {
        block()
    } catch (e: Exception) {
        // Every exception, not just IO failures, is wrapped as an IOException error, so callers
        // get an error result instead of a throw.
        ApiResult.Error(IOException("Failed to ad$e"))
    }
}
