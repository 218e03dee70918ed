/*
 * A plain Gson bean: each field takes the JSON key given in its SerializedName, and the getters
 * and setters only read and write those fields, so a key missing from the JSON leaves its field
 * null.
 */
package com.w6s.module;

import com.google.gson.annotations.SerializedName;

/**
 * A tag that a service app puts on its messages, as the server lists them for one app of one
 * organization.
 */
public class MessageTags {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("app_id")
    private String appId;

    @SerializedName("domain_id")
    private String domainId;

    @SerializedName("org_id")
    private String orgId;

    @SerializedName("user_id")
    private String userId;

    public String getId() {
        return id;
    }

    /**
     * The setters store any value, null included, without checks.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
