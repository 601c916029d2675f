/*
 * Lets this package use the core success-or-error ApiResult type under the same name.
 */
package com.common.network.model

typealias ApiResult<T> = com.core.network.result.ApiResult<T>
