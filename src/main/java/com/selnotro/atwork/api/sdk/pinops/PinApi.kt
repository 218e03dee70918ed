/*
 * Calls the server for pin operations: creating a pin, fetching a page of pins, and deleting a
 * pin. Each call reads the logged-in user's access token from LoginUserInfo, and the list and
 * delete calls also read the domain id. These values are substituted into a URL template from
 * UrlConstantManager. The request runs synchronously through HttpClient2, so the methods must be
 * called off the main thread, as PinListTask does. When the network call succeeds, the raw result
 * is parsed into a typed response and attached to the returned HttpResult, which is returned
 * either way.
 */
package com.selnotro.atwork.api.sdk.pinops

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.pin.model.PinDataListResponse
import com.selnotro.atwork.api.sdk.pin.model.PinDataModel
import com.selnotro.atwork.api.sdk.pin.model.PinDataNewResponse
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtils

object PinApi {
    fun createPin(context: Context, request: PinDataModel): HttpResult {
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        // The pinMessage template takes only the token. The pin data travels as the JSON body.
        val url = String.format(UrlConstantManager.getInstance().pinMessage(), token)

        val json = JsonUtils.toJson(request)
        val result = HttpClient2.getInstance().postHttp(url, json)

        // A response is parsed only on network success. On other outcomes the caller gets the
        // HttpResult without a parsed response attached.
        if (result.isNetSuccess()) {
            result.setResultResponse(GsonHelper.parseBasicResponse(result.result, PinDataNewResponse::class.java))
        }

        return result
    }


    fun fetchPinList(context: Context, pinType: String, ownerId: String, fromWhen: Long, from: Int, size: Int): HttpResult {
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val domain = LoginUserInfo.getInstance().getLoginUserDomainId(context)

        // The argument order must match the template's placeholders: owner, domain, type,
        // fromWhen, offset, size, token.
        val url = String.format(UrlConstantManager.getInstance().pinMessages, ownerId, domain, pinType, fromWhen, from, size, token)

        val result = HttpClient2.getInstance().getHttp(url)
        if (result.isNetSuccess()) {
            result.setResultResponse(GsonHelper.parseBasicResponse(result.result, PinDataListResponse::class.java))
        }

        return result
    }

    fun deletePin(context: Context, pinId: String, ownerId: String, pinType: String): HttpResult {
        val token = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        val domain = LoginUserInfo.getInstance().getLoginUserDomainId(context)

        // Here the placeholders are filled as pin id, owner, domain, type, token.
        val url = String.format(UrlConstantManager.getInstance().deletePinMessage(), pinId, ownerId, domain, pinType, token)

        val result = HttpClient2.getInstance().deleteHttp(url)
        if (result.isNetSuccess()) {
            result.setResultResponse(GsonHelper.parseBasicResponse(result.result, BasicResponseJSON::class.java))
        }

        return result
    }

}
