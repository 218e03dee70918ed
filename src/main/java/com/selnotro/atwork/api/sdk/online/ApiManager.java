package com.selnotro.atwork.api.sdk.online;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;

/**
 * The users' online status on the app's server.
 */
public class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Posts the OnlineStatusRequest json; the answer's result holds the online and offline ids.
     * A body that came back is attached, so isSuccess follows the server's status.
     */
    public HttpResult queryOnlineStatus(Context context, String json) {
        String url = String.format(UrlConstantManager.getInstance().getOnlineStatusUrl(),
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult httpResult = HttpClient2.getInstance().post(url, json);
        if (httpResult.isNetSuccess()) {
            httpResult.result(JsonUtils.fromJson(httpResult.result, BasicResponseJSON.class));
        }
        return httpResult;
    }
}
