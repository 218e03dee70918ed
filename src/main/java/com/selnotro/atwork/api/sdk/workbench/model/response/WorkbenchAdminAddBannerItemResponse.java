package com.selnotro.atwork.api.sdk.workbench.model.response;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/** The reply to adding a banner: the new banner's ids. */
public class WorkbenchAdminAddBannerItemResponse extends BasicResponseJSON {

    @SerializedName("result")
    private WorkbenchAdminAddBannerItemResult result;

    public WorkbenchAdminAddBannerItemResult getResult() {
        return result;
    }
}
