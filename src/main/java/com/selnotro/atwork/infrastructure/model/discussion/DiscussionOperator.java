package com.selnotro.atwork.infrastructure.model.discussion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The user who made a change to a discussion. */
public class DiscussionOperator implements Serializable {

    @Expose
    @SerializedName("user_id")
    public String userId = "";

    @Expose
    @SerializedName("domain_id")
    public String domainId = "";

    @Expose
    @SerializedName("name")
    public String name = "";

    /** The operator's domain, as the notices name it. */
    public String getDomain() {
        return domainId;
    }
}
