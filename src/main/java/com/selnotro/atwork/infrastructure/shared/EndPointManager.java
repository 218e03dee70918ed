/*
 * Picks the server endpoint for requests. getCurrentEndPoint uses the endpoint saved at sign-in,
 * else the configured API URL, and getEndPoint just delegates to it.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.auth.model.LoginEndpointResponseJSON;
import com.selnotro.atwork.infrastructure.model.user.EndPoint;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/** The endpoint of the signed-in user: the one the sign-in saved, else the app's server. */
public class EndPointManager {

    private static final EndPointManager INSTANCE = new EndPointManager();

    public static EndPointManager getInstance() {
        return INSTANCE;
    }

    public EndPoint getCurrentEndPoint(Context context) {
        String saved = LoginEndpointResponseJSON.getSavedEndpoint(context);
        // TextUtils.isEmpty treats null and "" alike, so with nothing saved the configured URL is
        // used. The second EndPoint argument is passed empty here.
        return new EndPoint(TextUtils.isEmpty(saved) ? AtworkConfig.getApiUrl() : saved, "");
    }

    public EndPoint getEndPoint(Context context) {
        return getCurrentEndPoint(context);
    }
}
