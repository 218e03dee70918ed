package com.selnotro.atwork.api.sdk.workbench.model.response;

import com.google.gson.annotations.SerializedName;

/** The id and domain the server gave a new banner. */
public class WorkbenchAdminAddBannerItemResult {

    @SerializedName("id")
    private String id;

    @SerializedName("domain_id")
    private String domainId;

    public String getId() {
        return id;
    }

    public String getDomainId() {
        return domainId;
    }
}
