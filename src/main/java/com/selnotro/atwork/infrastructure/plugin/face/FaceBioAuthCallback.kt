package com.selnotro.atwork.infrastructure.plugin.face

/** The answer of a face-login request to the server. */
interface FaceBioAuthCallback<T> {

    fun onSuccess(result: T)

    fun onError(errorCode: Int, errorMsg: String)
}
