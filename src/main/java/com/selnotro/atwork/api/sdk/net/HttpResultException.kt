/*
 * Carries an error code, message and optional HttpResult. The code defaults to -1.
 */
package com.selnotro.atwork.api.sdk.net

class HttpResultException(
    var errorCode: Int = -1,
    var errorMsg: String? = "",
    val httpResult: HttpResult? = null) : Exception() {


}
