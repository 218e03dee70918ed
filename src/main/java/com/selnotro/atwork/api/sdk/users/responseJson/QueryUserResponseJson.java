package com.selnotro.atwork.api.sdk.users.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.user.User;

/**
 * The server's answer to a query of one user.
 */
public class QueryUserResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public User result;
}
