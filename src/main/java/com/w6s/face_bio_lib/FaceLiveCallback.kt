/*
 * Adapts plugin callbacks to a FaceDetectCallback: errors pass through unchanged, and a detection
 * becomes a FaceState with the token as title, the detected data as content, detectType as hint
 * and taskId as tag.
 */
package com.w6s.face_bio_lib

import com.selnotro.atwork.infrastructure.plugin.face.FaceDetectCallback
import com.selnotro.atwork.infrastructure.plugin.face.FaceMegLiveCallback
import com.selnotro.atwork.infrastructure.plugin.face.model.FaceState

class FaceLiveCallback(private val detectType: String, private val taskId: String, private val callback: FaceDetectCallback?) : FaceMegLiveCallback {

    override fun onError(errorCode: Int, errorMsg: String) {
        callback?.onError(errorCode,errorMsg)
    }
    override fun onDetected(token: String, detectedData: String) {
       callback?.onFaceState(FaceState().apply {
           title = token
           content = detectedData
           hint = detectType
           tag = taskId
       })
    }
}
