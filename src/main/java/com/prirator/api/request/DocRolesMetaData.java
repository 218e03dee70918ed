package com.prirator.api.request;

import com.google.gson.annotations.SerializedName;

/** The member a role change is about: its key (uid), its place (path) and kind (1 a user, 2 an org). */
public class DocRolesMetaData {

    @SerializedName("uid")
    public String uid = "";

    @SerializedName("path")
    public String path = "";

    @SerializedName("type")
    public int type;
}
