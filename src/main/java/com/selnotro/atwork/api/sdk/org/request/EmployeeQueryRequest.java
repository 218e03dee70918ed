/*
 * Carries the parameters of one employee query. OrganizationApi reads them through the getters and
 * places them in the request URL; the SerializedName names apply only if the object is turned into
 * JSON. The flags default to false and the strings to null until set.
 */
package com.selnotro.atwork.api.sdk.org.request;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.contact.model.ContactRange;

/**
 * The employees of one department of an organization, sent as the query of an employee tree or
 * recursive employee list request.
 */
public class EmployeeQueryRequest {

    @SerializedName("org_code")
    private String orgId;

    @SerializedName("dept_id")
    private String deptId;

    @SerializedName("senior")
    private boolean isSenior;

    @SerializedName("recursive")
    private boolean recursive;

    @SerializedName("restricted")
    private boolean restricted;

    /**
     * Transient, so Gson leaves it out of any JSON; when it is null, OrganizationApi uses a fresh
     * ContactRange instead.
     */
    private transient ContactRange range;

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptId() {
        return deptId;
    }

    /**
     * The setter is named setIsSenior while the getter is isSenior; OrganizationApi places the
     * value in the URL right after the department id.
     */
    public void setIsSenior(boolean isSenior) {
        this.isSenior = isSenior;
    }

    public boolean isSenior() {
        return isSenior;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setRange(ContactRange range) {
        this.range = range;
    }

    public ContactRange getRange() {
        return range;
    }
}
