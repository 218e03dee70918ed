package com.selnotro.atwork.infrastructure.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A user as the server describes one.
 */
public class User {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("username")
    public String username;

    @SerializedName("name")
    public String name;

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("status")
    public String status;

    /** The nickname when there is one, else the name. */
    public String getShowName() {
        return TextUtils.isEmpty(nickname) ? name : nickname;
    }
}
