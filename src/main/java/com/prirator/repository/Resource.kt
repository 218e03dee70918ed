package com.prirator.repository

import com.selnotro.atwork.api.sdk.net.HttpResult

/**
 * What a server call gave a NetworkBoundResource: the answer (kept whole, parsed by the
 * repository's saveCallResult), or the failure's code and message. T is the data the answer holds.
 */
sealed class Resource<T> {

    class Success<T>(val response: HttpResult) : Resource<T>()

    class Error<T>(val code: Int, val message: String?) : Resource<T>()

    companion object {
        /** Success when the server answered HTTP 2xx, else Error with the HTTP (or network) code. */
        fun <T> fromResult(result: HttpResult): Resource<T> {
            return if (result.isNetSuccess) {
                Success(result)
            } else {
                Error(if (result.isNetworkConnected) result.httpStatus else result.netStatus, result.error)
            }
        }
    }
}
