package com.selnotro.atwork.api.sdk.organization.responseModel;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;

import java.util.ArrayList;
import java.util.List;

/** How the server's organizations differ from the ones stored locally. */
public class CheckOrgsUpdateResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public Result data = new Result();

    public static class Result {

        /** The organizations the user belongs to that the local copy lacks. */
        @SerializedName("updated_orgs")
        public List<Organization> updatedOrgs = new ArrayList<>();

        /** The local organizations that the user no longer belongs to. */
        @SerializedName("removed_org_codes")
        public List<String> removedOrgCodes = new ArrayList<>();

        /** The organizations the login user belongs to. */
        @SerializedName("login_org_codes")
        public List<String> loginOrgCodes = new ArrayList<>();
    }
}
