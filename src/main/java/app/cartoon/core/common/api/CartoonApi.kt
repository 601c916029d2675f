package app.cartoon.core.common.api

import app.api.remote.impl.BillServiceFactory
import com.camera.net.model.ApiResponse
import com.core.network.ProcessRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Told of the processed picture (Base64) or that processing failed, on any thread. */
interface CartoonCallback {
    /**
     * Also called for an answer other than code 200 and for a 200 answer without data.
     */
    fun error()

    fun onSuccess(result: String?)
}

/**
 * Another name for the shared loading dialog.
 */
typealias LoadingDialog = app.ui.module.common.dialog.LoadingDialog

/**
 * Sends a picture (Base64) to the server's processing route: type as the picker gives it, a style
 * key for comic faces, the target age for age change (-1 for none), a second picture for type 7.
 */
class CartoonApi {
    fun generate(
        type: Int,
        image: String?,
        imageOne: String?,
        style: String?,
        targetAge: Int,
        extra: String?,
        callback: CartoonCallback,
    ) {
        // targetAge is -1 for every type other than age change.
        val request = ProcessRequest(type, image, imageOne, style, targetAge, extra)
        // Processing may take a while (a clip is encoded): up to 60 s.
        BillServiceFactory(6).create().process(request).enqueue(object : Callback<ApiResponse<String>> {
            override fun onResponse(call: Call<ApiResponse<String>>, response: Response<ApiResponse<String>>) {
                val body = response.body()
                // Success needs a body, code 200 and non-empty data; an HTTP error leaves the body
                // null and ends in error.
                if (body != null && body.code == 200 && !body.data.isNullOrEmpty()) {
                    callback.onSuccess(body.data)
                } else {
                    callback.error()
                }
            }

            override fun onFailure(call: Call<ApiResponse<String>>, t: Throwable) {
                // Network failures and unreadable bodies also end in error.
                callback.error()
            }
        })
    }
}
