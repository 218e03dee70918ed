/*
 * A single shared instance with no state builds the caller-directory URL from a CallerRequest and
 * the stored login token. It fetches that URL with HttpClient2's GET and returns the HttpResult.
 */
package com.selnotro.atwork.api.sdk.caller;

import android.content.Context;

import com.selnotro.atwork.api.sdk.Employee.responseModel.CallerResponser;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.caller.request.CallerRequest;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;

/**
 * The incoming-caller directory on the app's server. Blocks; a body that came back is attached as
 * a CallerResponser, so isSuccess follows the server's status.
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public HttpResult execute(Context context, CallerRequest request) {
        // The URL template takes five values in this order: user id, domain id, offset, limit,
        // then the signed-in user's access token. With the CallerRequest defaults, offset is 0 and
        // limit is 5000.
        String url = String.format(UrlConstantManager.getInstance().getCallersUrl(), request.userId, request.domainId,
                request.offset, request.limit, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult httpResult = HttpClient2.getInstance().get(url);
        if (httpResult.isNetSuccess()) {
            httpResult.result(JsonUtils.fromJson(httpResult.result, CallerResponser.class));
        }
        return httpResult;
    }
}
