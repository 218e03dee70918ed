package com.selnotro.atwork.api.sdk.util

import com.selnotro.atwork.api.sdk.json.ResponseDispatcher
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpResultException

/**
 * Turns a failed HttpResult into the exception coroutine and flow code throws, with the code and
 * message ResponseDispatcher would report.
 */
object NetworkHttpResultErrorHandler {

    @JvmStatic
    fun toException(httpResult: HttpResult): HttpResultException = ResponseDispatcher.toHttpResultException(httpResult)

    @JvmStatic
    fun createHttpResultException(httpResult: HttpResult): HttpResultException = toException(httpResult)
}
