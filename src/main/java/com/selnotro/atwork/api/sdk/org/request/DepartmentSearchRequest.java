/*
 * A write-only request body: the setters fill fields that Gson serializes under the snake_case
 * names, and OrganizationApi.searchDepartments sends it as JSON in a POST.
 */
package com.selnotro.atwork.api.sdk.org.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Departments whose name holds keyword, in the given organizations. */
public class DepartmentSearchRequest {

    @SerializedName("org_codes")
    private List<String> orgCodes;

    /**
     * False unless set.
     */
    @SerializedName("recursive")
    private boolean recursive;

    @SerializedName("keyword")
    private String keyword;

    public void setOrgCodes(List<String> orgCodes) {
        this.orgCodes = orgCodes;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
