package app.api.remote.impl

import app.agreement.ProtocolInfo
import com.camera.net.model.ApiResponse
import com.core.network.ApiService
import com.core.network.BaseAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit service for the app server (AgreementApi names it too). The argument is the
 * timeout unit: each call may take that many times 10 seconds.
 */
class BillServiceFactory(private val timeoutUnits: Int) {
    /**
     * Builds a new client and service on every call; nothing is kept between calls.
     */
    fun create(): ApiService {
        // The whole call and each read share one limit: 6 units give 60 s for both, 2 units give
        // 20 s.
        val client = OkHttpClient.Builder()
            .callTimeout(timeoutUnits * 10L, TimeUnit.SECONDS)
            .readTimeout(timeoutUnits * 10L, TimeUnit.SECONDS)
            .build()
        // Gson turns the JSON bodies into ApiResponse and the request models.
        return Retrofit.Builder()
            .baseUrl(BaseAddress.get())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /** The agreement list, fetched on the IO dispatcher. */
    val getAgreementList: Deferred<ApiResponse<List<ProtocolInfo?>>>
        get() = CoroutineScope(Dispatchers.IO).async { create().agreementList() }
}
