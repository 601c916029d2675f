/*
 * Checks two network helpers: apiData returns the payload only for status 200 and otherwise throws
 * a DailyBillItem that carries the status code and message, while safeApiCall catches whatever its
 * block throws and returns an ApiResult.Error instead.
 */
package com.camera.net.model

import app.common.util.DailyBillItem
import app.common.util.helper.safeApiCall
import com.core.network.result.ApiResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import java.io.IOException

class ApiResponseTest {
    @Test
    fun apiDataGivesDataOn200AndThrowsCodeAndMessageOtherwise() {
        assertEquals("x", ApiResponse(200, "ok", "x").apiData())
        try {
            ApiResponse(500, "busy", "x").apiData()
            fail()
        } catch (e: DailyBillItem) {
            assertEquals(500, e.code)
            assertEquals("busy", e.message)
        }
    }

    @Test
    fun safeApiCallTurnsAThrowIntoAnErrorResult() {
        val result = runBlocking { safeApiCall<String> { throw IllegalStateException("boom") } }
        val error = (result as ApiResult.Error).exception
        // The IllegalStateException comes back as an IOException whose message still contains the
        // original text.
        assertTrue(error is IOException)
        assertTrue(error.message!!.contains("boom"))
    }
}
