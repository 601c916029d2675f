/*
 * Wraps a server reply: apiData returns data only when code is 200, otherwise it throws
 * DailyBillItem with the code and message.
 */
package com.camera.net.model

import app.common.util.DailyBillItem

data class ApiResponse<T>(val code: Int, val message: String, val data: T?) {

    fun apiData(): T? {
        if (code != 200) {
            throw DailyBillItem(code, message)
        }
        return data
    }
}
