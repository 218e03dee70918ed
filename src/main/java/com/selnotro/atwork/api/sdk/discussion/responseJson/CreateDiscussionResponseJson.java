package com.selnotro.atwork.api.sdk.discussion.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

/**
 * The reply to creating a discussion: the discussion the server made, with its members.
 */
public class CreateDiscussionResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public Discussion discussion;
}
