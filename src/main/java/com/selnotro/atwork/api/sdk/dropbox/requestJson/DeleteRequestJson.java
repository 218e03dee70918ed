package com.selnotro.atwork.api.sdk.dropbox.requestJson;

import com.google.gson.annotations.SerializedName;

/** The body of a delete: the items (ids) under one folder (parent_id), and who deletes them. */
public class DeleteRequestJson {

    @SerializedName("parent_id")
    public String parentId;

    @SerializedName("ids")
    public String[] ids;

    @SerializedName("user")
    public UserJson user;

    public static class UserJson {
        @SerializedName("name")
        public String name;
    }
}
