package com.selnotro.atwork.api.sdk.friend;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.users.responseJson.QueryFriendApplicationsResponse;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;

/**
 * The login user's friend requests on the app's server. Each call blocks; a body that came back
 * is attached, so isSuccess follows the server's status.
 */
public class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    /** The friend requests sent to the login user, answered or not. */
    public HttpResult queryFriendApplications(Context context) {
        String url = String.format(UrlConstantManager.getInstance().getFriendApplicationsUrl(),
                LoginUserInfo.getInstance().getLoginUserId(context), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult httpResult = HttpClient2.getInstance().get(url);
        if (httpResult.isNetSuccess()) {
            httpResult.result(JsonUtils.fromJson(httpResult.result, QueryFriendApplicationsResponse.class));
        }
        return httpResult;
    }
}
