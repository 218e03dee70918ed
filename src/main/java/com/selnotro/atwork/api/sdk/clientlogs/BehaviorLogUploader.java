/*
 * Uploads a batch of behavior logs by POSTing the serialized request to a URL formatted with the
 * login user's access token. A successful request has its body parsed into a BasicResponseJSON on
 * the returned HttpResult; a failed one is returned unparsed.
 */
package com.selnotro.atwork.api.sdk.clientlogs;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.clientlogs.model.request.BehaviorLogRequest;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;

public class BehaviorLogUploader {


    public static HttpResult uploadLogs(Context context, BehaviorLogRequest request) {
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(UrlConstantManager.getInstance().getBehaviorLogUrl(), token);
        // Uses JsonUtils.serialize rather than toJson, and a timeout value of 10000 passed to the
        // client.
        HttpResult result = HttpClient2.getInstance().postHttpWithTimeout(url, JsonUtils.serialize(request), 10000);
        if (result.isRequestSuccess()){
            result.setResultResponse(GsonHelper.parseBasicResponse(result.responseText, BasicResponseJSON.class));
        }
        return result;
    }
}
