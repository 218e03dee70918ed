package com.selnotro.atwork.api.sdk.discussion.responseJson;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The reply to creating a discussion.
 */
public class CreateDiscussionResponseJson extends BasicResponseJSON {
}
