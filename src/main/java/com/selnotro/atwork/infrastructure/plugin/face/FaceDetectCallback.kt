package com.selnotro.atwork.infrastructure.plugin.face

import com.selnotro.atwork.infrastructure.plugin.face.model.FaceState

/**
 * Receives the result of a face detection. The detection reports in several forms; each one
 * ends in [onDetectResult] or [onError].
 */
interface FaceDetectCallback {

    fun onDetectResult(detectResult: FaceState)

    fun onFaceState(state: FaceState) = onDetectResult(state)

    fun onError(errorCode: Int, errorMsg: String) {
    }

    fun onFailure(status: Int, errorMessage: String?) = onError(status, errorMessage ?: "")

    fun onSuccess(token: String?, data: String?) = onDetectResult(FaceState().apply {
        title = token ?: ""
        content = data ?: ""
    })
}
