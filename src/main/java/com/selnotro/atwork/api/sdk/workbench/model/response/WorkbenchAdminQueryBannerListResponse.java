/*
 * Wraps the basic reply with the banner query's result under the result key. getResult returns
 * null when the reply carried no such key.
 */
package com.selnotro.atwork.api.sdk.workbench.model.response;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/** The reply to listing a banner card's banners. */
public class WorkbenchAdminQueryBannerListResponse extends BasicResponseJSON {

    @SerializedName("result")
    private AdminAdvertisementQueryResult result;

    public AdminAdvertisementQueryResult getResult() {
        return result;
    }
}
