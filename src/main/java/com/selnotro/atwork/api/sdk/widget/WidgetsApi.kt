/*
 * Fetches the widget list. On success it parses the body into a WidgetsResponse attached to the
 * returned HttpResult; a failed result is returned without a parsed response.
 */
package com.selnotro.atwork.api.sdk.widget

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.widget.model.WidgetsResponse
import com.selnotro.atwork.infrastructure.support.AtworkConfig

object WidgetsApi {
@JvmStatic
fun fetchWidgets(context: Context): HttpResult {
    // Fills the template in order with AtworkConfig.USER_ID twice and then -1, so the template
    // must take exactly three arguments.
    val url = String.format(UrlConstantManager.getInstance().widgetsList, AtworkConfig.USER_ID, AtworkConfig.USER_ID, -1)
    val result = HttpClient2.getInstance().get(url)

    if (result.isSuccess) {
        val response = GsonHelper.parseBasicResponse(result.content, WidgetsResponse::class.java)
        result.response = response
    }

    return result
}
}
