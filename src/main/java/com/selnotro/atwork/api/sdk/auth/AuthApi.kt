/*
 * Sends the domain sign-in calls and turns successful replies into typed responses. Each method
 * fills a URL template from UrlConstantManager with the signed-in user's data from LoginUserInfo
 * and sends it through HttpClient2. In the also block, the body is parsed and attached to the
 * HttpResult only when isSuccess is true. A failed result is returned as it came back, so callers
 * check isSuccess before reading the response.
 */
package com.selnotro.atwork.api.sdk.auth

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.model.DomainAuthRequest
import com.selnotro.atwork.api.sdk.auth.model.DomainAuthResponse
import com.selnotro.atwork.api.sdk.auth.model.GetDevicePublicKeyResponse
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtils

/** Holds the domain sign-in requests that callers reach as AuthApi.x. */
object AuthApi {

/**
 * Posts the request as JSON, with the access token as the URL template's only format argument; on
 * success a DomainAuthResponse is attached.
 */
fun domainAuth(
    context: Context,
    domainAuthRequest: DomainAuthRequest
): HttpResult {
    val url: String =
        String.format(UrlConstantManager.getInstance().domainAuthUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    return HttpClient2.getInstance().post(url, JsonUtils.toJson(domainAuthRequest)).also {
        if (it.isSuccess) {
            it.setResultResponse(GsonHelper.fromJson(it.body, DomainAuthResponse::class.java))
        }
    }
}

/**
 * Uses GET, and the template is filled with the user id first and the access token second, so the
 * order must match the template's placeholders.
 */
fun devicePublicKey(context: Context): HttpResult {
    val url: String = String.format(
        UrlConstantManager.getInstance().devicePublicKeyUrl,
        LoginUserInfo.getInstance().getLoginUserId(context),
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)
    )

    return HttpClient2.getInstance().get(url).also {
        if (it.isSuccess) {
            it.setResultResponse(GsonHelper.fromJson(it.body, GetDevicePublicKeyResponse::class.java))
        }
    }

}
}
