/*
 * Uploads one release record for this app build, authenticated by the user's token, and returns
 * the HttpResult.
 */
package com.selnotro.atwork.api.sdk.clientlogs

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.clientlogs.model.request.ClientReleaseLog
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtils

class ClientLogApi {
    fun uploadReleaseLogs(context: Context): HttpResult {
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val url = String.format(UrlConstantManager.getInstance().clientReleaseLogsUrl(), token)
        // A default-constructed ClientReleaseLog captures the current time and this build's
        // settings, so each call sends a fresh record.
        val body = JsonUtils.toJson(ClientReleaseLog())

        // The timeout argument is 10 * 1000 = 10000 and is passed to postHttpWithTimeout
        // unchanged.
        val httpResult = HttpClient2.getInstance().postHttpWithTimeout(url, body, 10 * 1000)

        if (httpResult.isNetSuccess()) {
            // The body is parsed only after a network success, so a failed upload returns the
            // HttpResult without a parsed response.
            val response = GsonHelper.fromJson(httpResult.text, BasicResponseJSON::class.java)
            httpResult.result(response)
        }

        return httpResult
    }


}
