package com.selnotro.atwork.api.sdk.net;

import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.json.ResponseJsonFields;

/**
 * Shared checks of the API controllers.
 */
public class BaseApiController {

    /** -3: a reply came but its body could not be read (as in ResponseDispatcher). */
    public static final int PARSE_ERROR = -3;

    /** The exchange failed, or the server answered a non-zero status. */
    protected boolean isFailed(HttpResult result) {
        return !result.isNetSuccess() || 0 != ResponseJsonFields.getStatus(result.result);
    }

    protected void onParseError(ApiCallback listener) {
        if (listener != null) {
            listener.onError(PARSE_ERROR, "unreadable reply");
        }
    }
}
