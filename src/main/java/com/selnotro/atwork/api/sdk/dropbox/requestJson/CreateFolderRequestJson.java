package com.selnotro.atwork.api.sdk.dropbox.requestJson;

import com.google.gson.annotations.SerializedName;

/** The body that creates a folder (name) under a parent folder (parent_id, none at the root), by an operator. */
public class CreateFolderRequestJson {

    @SerializedName("name")
    public String name;

    @SerializedName("parent_id")
    public String parentId;

    @SerializedName("operator")
    public Operator operator;

    public static class Operator {
        @SerializedName("user_id")
        public String userId;
    }
}
