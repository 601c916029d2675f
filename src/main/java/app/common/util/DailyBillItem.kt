package app.common.util

/**
 * The server answered with a code other than 200; thrown by ApiResponse.apiData().
 */
class DailyBillItem(val code: Int, message: String) : RuntimeException(message)
