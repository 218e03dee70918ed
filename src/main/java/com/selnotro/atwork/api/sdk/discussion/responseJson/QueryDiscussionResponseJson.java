package com.selnotro.atwork.api.sdk.discussion.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

/**
 * The reply to querying one discussion: the discussion with its members.
 */
public class QueryDiscussionResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public Discussion discussion;
}
