package com.selnotro.atwork.infrastructure.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * A person found by username in the contact directory.
 */
public class Contact {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("username")
    public String username;

    @SerializedName("name")
    public String name;

    @SerializedName("avatar")
    public String avatar;
}
