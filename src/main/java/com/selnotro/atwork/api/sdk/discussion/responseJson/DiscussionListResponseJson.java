/*
 * Wraps the discussion list reply; result starts empty, so callers can iterate even when the reply
 * has no result key.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

import java.util.ArrayList;
import java.util.List;

/** The discussions a user is in. */
public class DiscussionListResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public List<Discussion> result = new ArrayList<>();
}
