package com.prirator.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** One role's members in a role change: the role and the members (users, orgs) given it. */
public class DocRolesOpsReq {

    @SerializedName("role_id")
    public String roleId = "";

    /** Each member's key: a position id joined to the user id, or an org's path. */
    @SerializedName("users")
    public ArrayList<String> users = new ArrayList<>();

    @SerializedName("data")
    public ArrayList<DocRolesMetaData> data = new ArrayList<>();
}
