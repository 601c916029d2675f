package app.common.util.helper

import com.core.network.result.ApiResult

import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

// Runs the call and turns any exception but cancellation into an error result.
suspend fun <T> safeApiCall(block: suspend () -> ApiResult<T>): ApiResult<T> {
    return try {
        block()
    } catch (e: CancellationException) {
        // Cancellation goes on to the caller, so the cancelled coroutine stops.
        throw e
    } catch (e: Exception) {
        // Every other exception, not just IO failures, is wrapped as an IOException error, so
        // callers get an error result instead of a throw.
        ApiResult.Error(IOException("Failed to ad$e"))
    }
}
