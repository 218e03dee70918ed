/*
 * A single shared instance sends a web-page message to a WeChat chat and reports through the
 * callback. A missing url gives PARAM_ERROR and a missing WeChat app gives NO_INSTALL; otherwise
 * the callback gets the outcome of sendReq.
 */
package com.talnolin.share_lib.wx

import com.talnolin.common.CommonSdk
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Shares a web page (a meeting invitation) to a WeChat session through the WeChat SDK. */
class WxApi private constructor() {

    companion object {
        private val INSTANCE = WxApi()

        @JvmStatic
        fun getInstance(): WxApi = INSTANCE
    }

    fun share(title: String?, description: String, url: String?, callback: WxCallback) {
        if (url.isNullOrEmpty()) {
            callback.onError(WxError.PARAM_ERROR)
            return
        }
        val api = WXAPIFactory.createWXAPI(CommonSdk.getContext(), null)
        if (!api.isWXAppInstalled) {
            callback.onError(WxError.NO_INSTALL)
            return
        }
        val message = WXMediaMessage(WXWebpageObject(url))
        message.title = title
        message.description = description
        val request = SendMessageToWX.Req()
        // The current time makes each request's transaction tag distinct.
        request.transaction = "webpage" + System.currentTimeMillis()
        request.message = message
        request.scene = SendMessageToWX.Req.WXSceneSession
        // Success is reported as soon as sendReq returns true.
        if (api.sendReq(request)) callback.onSuccess("SUCCESS") else callback.onError(WxError.FAILED)
    }
}
