package com.prirator.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** A reset of who holds which role: every role with its members. */
public class Authorizations {

    @SerializedName("roles")
    public ArrayList<DocRolesOpsReq> roles = new ArrayList<>();
}
