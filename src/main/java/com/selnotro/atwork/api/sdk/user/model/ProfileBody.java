package com.selnotro.atwork.api.sdk.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a profile update: the text shown on the user's profile.
 */
public class ProfileBody {

    @SerializedName("content")
    public String content;
}
