package com.selnotro.atwork.infrastructure.plugin.face

import com.selnotro.atwork.infrastructure.plugin.face.model.FaceState

/** A detection callback that takes the liveness sdk's result as token and data. */
interface FaceMegLiveCallback : FaceDetectCallback {

    fun onDetected(token: String, detectedData: String)

    override fun onSuccess(token: String?, data: String?) = onDetected(token ?: "", data ?: "")

    override fun onDetectResult(detectResult: FaceState) = onDetected(detectResult.title, detectResult.content)
}
