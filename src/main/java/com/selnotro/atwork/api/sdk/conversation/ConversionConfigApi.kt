/*
 * Reads and writes the logged-in user's conversation settings over HTTP. Both calls build the same
 * URL from one template, filled with the stored user id and access token. Each call returns the
 * client's HttpResult. On success the body is parsed and attached as its response; on failure the
 * result comes back with no response set by this code.
 */
package com.selnotro.atwork.api.sdk.conversation

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.conversation.model.ConversionConfigSettingItem
import com.selnotro.atwork.api.sdk.configSetting.conversationSetting.model.response.ConversionConfigSettingsResponse
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtils

object ConversionConfigApi {

    fun getConversionSettings(context: Context): HttpResult {
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        val loginNetUrl = UrlConstantManager.getInstance().conversationsSetting
        // The arguments fill the template's placeholders in order, user id first and token second,
        // so the template must expect them in that order.
        val url = String.format(loginNetUrl, *arrayOf(userId, token))
        val result = HttpClient2.getInstance().get(url)

        if (result.isSuccess) {
            val response = GsonHelper.parseBasicResponse(result.content, ConversionConfigSettingsResponse::class.java)

            result.response = response
        }

        return result
    }

    fun updateConversionSettings(context: Context, conversionConfigSettingItems: List<ConversionConfigSettingItem>): HttpResult {
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        val loginNetUrl = UrlConstantManager.getInstance().conversationsSetting
        val url = String.format(loginNetUrl, *arrayOf(userId, token))
        // Sends the whole list, serialized by JsonUtils, as the body to the same URL the read
        // uses. Only the basic response envelope is parsed back, not the updated settings.
        val result = HttpClient2.getInstance().post(url, JsonUtils.toJson(conversionConfigSettingItems))

        if (result.isSuccess) {
            val response = GsonHelper.parseBasicResponse(result.content, BasicResponseJSON::class.java)

            result.response = response
        }

        return result
    }

}
