package com.selnotro.atwork.api.sdk.org.request;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;

import java.util.ArrayList;
import java.util.List;

/** The organizations stored locally, each with the time it was last changed, for the server to compare. */
public class OrgsUpdateRequest {

    @SerializedName("orgs")
    public List<LocalOrg> orgs = new ArrayList<>();

    public static class LocalOrg {

        @SerializedName("org_code")
        public String orgCode;

        @SerializedName("refresh_time")
        public long refreshTime;
    }

    public static OrgsUpdateRequest create(List<Organization> localOrgs) {
        OrgsUpdateRequest request = new OrgsUpdateRequest();
        if (localOrgs == null) {
            return request;
        }
        for (Organization organization : localOrgs) {
            if (organization == null) {
                continue;
            }
            LocalOrg localOrg = new LocalOrg();
            localOrg.orgCode = organization.orgCode;
            localOrg.refreshTime = organization.createTime;
            request.orgs.add(localOrg);
        }
        return request;
    }
}
