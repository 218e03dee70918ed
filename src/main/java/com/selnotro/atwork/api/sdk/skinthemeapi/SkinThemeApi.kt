/*
 * Fetches the skin theme configuration for an organization and returns the HttpResult, with the
 * body parsed into SkinThemeRemoteDataResponse only on network success. @JvmStatic lets Java code
 * call fetchSkinTheme on the class directly instead of through INSTANCE.
 */
package com.selnotro.atwork.api.sdk.skinthemeapi

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.skinTheme.model.SkinThemeRemoteDataResponse
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil

object SkinThemeApi {
    @JvmStatic
    fun fetchSkinTheme(context: Context, orgCode:String): HttpResult {

        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

        var url = UrlConstantManager.getInstance().skinThemeInfoUrl

        // The template must take four positional values in this order: org code, build profile,
        // app version name, then the access token.
        url = String.format(url, orgCode, AtworkConfig.PROFILE, AppInfoUtil.getVersionName(context), token)

        val httpResult = HttpClient2.getInstance().getHttp(url)
        // On a network failure, the result is returned with no parsed response attached.
        if (httpResult.isNetSuccess()) {
            httpResult.result(GsonHelper.fromJson(httpResult.text, SkinThemeRemoteDataResponse::class.java))
        }
        return httpResult
    }

}
