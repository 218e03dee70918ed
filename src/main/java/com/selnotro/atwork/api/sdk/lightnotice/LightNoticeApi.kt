package com.selnotro.atwork.api.sdk.lightnotice

import com.selnotro.atwork.api.sdk.app.model.LightNoticeData
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.net.HttpResult

object LightNoticeApi {
    fun fetchLightNotice(url: String): HttpResult {
        val httpResult = HttpClient2.f().d(url)
        // The body is parsed into LightNoticeData only when f() is true; otherwise the result is
        // returned unchanged.
        if(httpResult.f()) {
            httpResult.k(GsonHelper.parseBasicResponse(httpResult.c, LightNoticeData::class.java))
        }
        return httpResult
    }
}
