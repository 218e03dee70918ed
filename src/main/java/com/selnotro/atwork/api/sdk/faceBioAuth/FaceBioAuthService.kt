/*
 * Builds URLs for the face biometric endpoints, makes the HTTP calls through HttpClient2 and
 * attaches a typed parsed body to each HttpResult it returns. Calls that act on the logged-in user
 * read its id and access token from LoginUserInfo using the given Context. requestFaceBioToken and
 * isFaceBioAuthOpen instead take the username directly and add the app key. Each method returns
 * only after its request completes, so callers such as FaceBioAuthManager run it on a background
 * executor. Callers then read resultResponse and cast it to the type bound here.
 */
package com.selnotro.atwork.api.sdk.faceBioAuth

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.BizTokenResponse
import com.selnotro.atwork.api.sdk.faceBio.responseModel.FaceBioTokenResult
import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig

object FaceBioAuthService {

    /**
     * Parses the body only when one exists. It returns the same HttpResult it was given, with the
     * parsed object set on it, so callers must allow for a result that has no parsed response.
     */
    private fun bindResponseType(response: HttpResult, type: Class<out BasicResponseJSON>): HttpResult {
        if (response.hasResponseBody()) {
            response.setResultResponse(GsonHelper.parseBasicResponse(response.responseBody, type))
        }

        return response
    }

    fun disableFaceIdAuth(context: Context, params: String): HttpResult {
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val username = LoginUserInfo.getInstance().getLoginUserId(context)
        val urlTemplate = UrlConstantManager.getInstance().disableFaceIdAuthUrl()
        // The template is filled with the username first and the access token second, so its
        // placeholders must follow that order.
        val formattedUrl = String.format(urlTemplate, username, accessToken)

        val httpResult = HttpClient2.getInstance().post(formattedUrl, params)
        return bindResponseType(httpResult, BasicResponseJSON::class.java)
    }

    fun enableFaceIdAuth(context: Context, params: String): HttpResult {
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val username = LoginUserInfo.getInstance().getLoginUserId(context)
        val urlTemplate = UrlConstantManager.getInstance().enableFaceIdAuthUrl()
        val formattedUrl = String.format(urlTemplate, username, accessToken)

        val httpResult = HttpClient2.getInstance().post(formattedUrl, params)
        return bindResponseType(httpResult, BasicResponseJSON::class.java)
    }

    fun requestBizToken(context: Context?): HttpResult {
        val username = LoginUserInfo.getInstance().getLoginUserId(context)
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

        val urlTemplate = UrlConstantManager.getInstance().bizTokenUrl
        // Here the app key comes before the username and the token, which is a different argument
        // order from the enable and disable URLs.
        val formattedUrl = String.format(urlTemplate, AtworkConfig.APP_KEY, username, accessToken)
        val data = ""

        val httpResult = HttpClient2.getInstance().post(formattedUrl, data)
        // Unlike the other calls, this parses the body directly rather than through
        // bindResponseType, so there is no hasResponseBody check.
        httpResult.setResultResponse(GsonHelper.parseBasicResponse(httpResult.responseBody, BizTokenResponse::class.java))

        return httpResult
    }

    fun requestFaceBioToken(username: String): HttpResult {
        val urlTemplate = UrlConstantManager.getInstance().faceBioTokenUrl
        val formattedUrl = String.format(urlTemplate, AtworkConfig.APP_KEY, username)

        // Sends a GET with only the app key and the username; no access token is read, so no
        // Context or login state is needed.
        val httpResult = HttpClient2.getInstance().get(formattedUrl)
        return bindResponseType(httpResult, FaceBioTokenResult::class.java)
    }

    fun isFaceBioAuthOpen(username: String): HttpResult {
        val urlTemplate = UrlConstantManager.getInstance().isFaceBioAuthOpenUrl
        val formattedUrl = String.format(urlTemplate, AtworkConfig.APP_KEY, username)

        val httpResult = HttpClient2.getInstance().get(formattedUrl)
        return bindResponseType(httpResult, IsFaceBioAuthResult::class.java)
    }

    fun setFaceBioFilm(context: Context, params: String): HttpResult {
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val username = LoginUserInfo.getInstance().getLoginUserId(context)

        val urlTemplate = UrlConstantManager.getInstance().setFaceBioFilmUrl()
        val formattedUrl = String.format(urlTemplate, username, accessToken)

        // params is sent unchanged as the POST body, and the reply is bound as
        // SetFaceBioFilmResult.
        val httpResult = HttpClient2.getInstance().post(formattedUrl, params)
        return bindResponseType(httpResult, SetFaceBioFilmResult::class.java)
    }
}
