package com.selnotro.atwork.api.sdk.discussion.responseJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

import java.util.ArrayList;
import java.util.List;

/** The organizations a name search found. */
public class CompanyListResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public List<CompanyItem> result = new ArrayList<>();

    /** The same list as result. */
    public List<CompanyItem> getCompanies() {
        return result;
    }
}
