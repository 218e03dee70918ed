package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The answer to a password check of the signed-in user: whether the password was theirs.
 */
public class AuthResponseJson extends BasicResponseJSON {

    @SerializedName("authorized")
    public boolean authorized;
}
