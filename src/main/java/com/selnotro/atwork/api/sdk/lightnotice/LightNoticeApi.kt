package com.selnotro.atwork.api.sdk.lightnotice

import com.selnotro.atwork.api.sdk.app.model.LightNoticeData
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.net.HttpResult

object LightNoticeApi {
    fun fetchLightNotice(url: String): HttpResult {
        val httpResult = HttpClient2.getInstance().get(url)
        // The body is parsed into LightNoticeData only when the request succeeded; otherwise the result is
        // returned unchanged.
        if(httpResult.isSuccess) {
            httpResult.setResultResponse(GsonHelper.parseBasicResponse(httpResult.responseText, LightNoticeData::class.java))
        }
        return httpResult
    }
}
