/*
 * Fetches the advertisement list for an organization and kind, and reports an advertisement ops
 * record back to the server. Both calls put the logged-in user's access token into a URL template
 * and return the HttpResult from HttpClient2 directly. The response body is parsed into a typed
 * model only when the network call succeeded, so callers must check that result before reading it.
 */
package com.selnotro.atwork.api.sdk.advertisementapi

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.advertisement.model.response.GetAdvertisesListResponse
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementOpsRecord
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtils

object AdvertisementApi {

    fun fetchAdvertises(context: Context, orgCode:String, kind:String): HttpResult {
        var token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

        var url = UrlConstantManager.getInstance().advertisements

        // The format arguments are positional, so the template's placeholders must expect the org
        // code, then the kind, then the token.
        url = String.format(url, orgCode, kind, token)

        val httpResult = HttpClient2.getInstance().getHttp(url)
        if (httpResult.isNetSuccess()) {
            httpResult.result(JsonUtils.fromJson(httpResult.text, GetAdvertisesListResponse::class.java))
        }
        return httpResult
    }

    fun postAdvertisementEvent(context: Context, advertisementEvent: AdvertisementOpsRecord): HttpResult {
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

        var url = UrlConstantManager.getInstance().postAdvertisementsEvent()

        url = String.format(url, token)

        // The body is serialized with the Gson instance from AdvertisementOpsRecord.createGson
        // rather than JsonUtils, so its field naming follows that instance.
        var result = HttpClient2.getInstance().postHttp(
            url,
            AdvertisementOpsRecord.createGson().toJson(advertisementEvent)
        )

        if (result.isNetSuccess()) {
            result.result(JsonUtils.fromJson(result.text, BasicResponseJSON::class.java))
        }
        return result
    }
}
