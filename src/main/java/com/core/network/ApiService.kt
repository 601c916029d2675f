package com.core.network

import app.agreement.ProtocolInfo
import com.app.data.model.StatusBody
import com.app.data.model.StatusData
import com.camera.net.model.ApiResponse
import com.net.api.request.FeedbackRequest
import com.net.model.bean.ConfigRequest
import com.net.model.bean.ConfigResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The app server's routes (the stand-in in stubs/appserver answers them). */
interface ApiService {
    /**
     * Entries of the returned list may be null.
     */
    @GET("api/agreement/list")
    suspend fun agreementList(): ApiResponse<List<ProtocolInfo?>>

    @POST("api/feedback")
    suspend fun feedback(@Body body: FeedbackRequest): ApiResponse<String>

    @POST("api/config")
    suspend fun config(@Body body: ConfigRequest): ApiResponse<ConfigResponse>

    @POST("api/status")
    suspend fun updateStatus(@Body body: StatusBody): ApiResponse<StatusData>

    /**
     * Unlike the other routes this one is not suspend; it returns a Call that the caller must
     * execute or enqueue.
     */
    @POST("api/picture/process")
    fun process(@Body body: ProcessRequest): Call<ApiResponse<String>>
}

/** A picture (Base64) to process: type as the picker gives it, style for comic faces. */
class ProcessRequest(
    val type: Int,
    val image: String?,
    val image_one: String?,
    val style: String?,
    val target_age: Int,
    val extra: String?,
)
