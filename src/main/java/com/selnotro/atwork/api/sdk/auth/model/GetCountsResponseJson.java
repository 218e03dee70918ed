package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

import java.util.Map;

/** The record counts of an entry, by kind. */
public class GetCountsResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public Map<String, Long> result;
}
