/*
 * A singleton posts the detection data to a URL carrying the login user's id and token, and
 * returns the HttpResult with the parsed verdict attached; callers read success and the verdict
 * from that result themselves.
 */
package com.selnotro.atwork.api.sdk.faceBioAuth.verify;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.faceBio.facep.requestModel.BizVerifyRequest;
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.BizVerifiedResponse;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;

/**
 * Sends a finished live detection to the server for its verdict, on the calling thread.
 */
public class FaceMegLiveSync {

    private static final FaceMegLiveSync INSTANCE = new FaceMegLiveSync();

    public static FaceMegLiveSync getInstance() {
        return INSTANCE;
    }

    /** The parsed BizVerifiedResponse is attached when a body came back. */
    public HttpResult verify(Context context, BizVerifyRequest request) {
        // The URL template takes the user id first and the access token second.
        String url = String.format(UrlConstantManager.getInstance().getBizVerifyUrl(),
                LoginUserInfo.getInstance().getLoginUserId(context),
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        // A null request is replaced by an empty one, so a body with unset fields is still posted
        // rather than the serialization failing.
        HttpResult result = HttpClient2.getInstance().post(url, JsonUtils.toJson(request == null ? new BizVerifyRequest() : request));
        // Parsing depends on a body being present; without one the result goes back with no
        // response object attached.
        if (result.hasResponseBody()) {
            result.setResultResponse(GsonHelper.parseBasicResponse(result.responseBody, BizVerifiedResponse.class));
        }
        return result;
    }
}
