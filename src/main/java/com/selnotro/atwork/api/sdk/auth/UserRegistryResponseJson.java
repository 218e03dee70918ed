/*
 * Parses a registration reply: the basic status fields, plus the User the server created under
 * "result".
 */
package com.selnotro.atwork.api.sdk.auth;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.user.User;

/** A registration made: the new user. */
public class UserRegistryResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public User result;
}
