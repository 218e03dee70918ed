/*
 * queryMessageTags sends a GET on the calling thread and returns its HttpResult. When the network
 * call succeeds, the body is parsed into a QueryMessageTagResponse and stored as both the result's
 * response and its data.
 */
package com.selnotro.atwork.api.sdk.tag;

import android.content.Context;

import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.message.model.QueryMessageTagResponse;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * The message tags an app defines in an organization.
 */
public class MessageTagApi {

    public static HttpResult queryMessageTags(Context context, String orgId, String appId) {
        // A null API_URL becomes an empty base, and a slash is added only when it is missing, so a
        // base of "x" and a base of "x/" both give "x/apps/...".
        String base = AtworkConfig.API_URL == null ? "" : AtworkConfig.API_URL;
        String url = (base.endsWith("/") ? base : base + "/") + String.format("apps/%s/message-tags?org_id=%s&access_token=%s",
                appId, orgId, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpClient2.getInstance().getHttp(url);
        // If the network call fails, the result comes back with no parsed response or data.
        if (result.isNetSuccess()) {
            result.setResponse(GsonHelper.parseBasicResponse(result.resultText, QueryMessageTagResponse.class));
            result.data = result.resultResponse;
        }
        return result;
    }
}
