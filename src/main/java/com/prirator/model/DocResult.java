package com.prirator.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/** The answer to an operation on one doc (create, rename, reset): the doc as it now stands. */
public class DocResult extends BasicResponseJSON {

    @SerializedName("result")
    public Doc doc = new Doc();

    public Doc getResult() {
        return doc;
    }
}
