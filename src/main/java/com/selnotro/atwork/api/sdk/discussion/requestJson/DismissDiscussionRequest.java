package com.selnotro.atwork.api.sdk.discussion.requestJson;

import com.google.gson.annotations.SerializedName;

/**
 * The body of dismissing a discussion: the operation it asks for.
 */
public class DismissDiscussionRequest {

    @SerializedName("ops")
    public String ops = "dismiss";
}
