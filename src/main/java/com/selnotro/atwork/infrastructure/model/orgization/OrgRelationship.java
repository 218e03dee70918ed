package com.selnotro.atwork.infrastructure.model.orgization;

import java.util.ArrayList;
import java.util.List;

/**
 * How a user stands to an organization: type 0 joined, 1 logged in, 2 applying.
 */
public class OrgRelationship {

    public String orgCode;

    public String userId;

    public int type;

    public long time;

    /**
     * One relationship of the given type between the user and each organization.
     */
    public static List<OrgRelationship> buildRelationships(String userId, int type, List<Organization> organizations) {
        List<OrgRelationship> relationships = new ArrayList<>();
        for (Organization organization : organizations) {
            OrgRelationship relationship = new OrgRelationship();
            relationship.userId = userId;
            relationship.orgCode = organization.orgCode;
            relationship.type = type;
            relationships.add(relationship);
        }
        return relationships;
    }

    public static List<String> extractOrgCodes(List<OrgRelationship> relationships) {
        List<String> orgCodes = new ArrayList<>();
        for (OrgRelationship relationship : relationships) {
            orgCodes.add(relationship.orgCode);
        }
        return orgCodes;
    }
}
