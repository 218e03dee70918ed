/*
 * Collects the codes of the local organizations into the org_codes JSON body that checkOrgsUpdate
 * posts.
 */
package com.selnotro.atwork.api.sdk.org.request;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;

import java.util.ArrayList;
import java.util.List;

/** The codes of the organizations stored locally, for the server to tell what changed. */
public class OrgsUpdateRequest {

    @SerializedName("org_codes")
    public List<String> orgCodes = new ArrayList<>();

    public static OrgsUpdateRequest create(List<Organization> localOrgs) {
        OrgsUpdateRequest request = new OrgsUpdateRequest();
        // A null list gives an empty org_codes array instead of failing, and null entries are
        // skipped, so the list [A, null, B] yields A's and B's codes in that order.
        if (localOrgs != null) {
            for (Organization organization : localOrgs) {
                if (organization != null) {
                    request.orgCodes.add(organization.orgCode);
                }
            }
        }
        return request;
    }
}
