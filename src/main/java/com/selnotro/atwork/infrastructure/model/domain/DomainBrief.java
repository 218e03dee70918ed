/*
 * Immutable Gson model of a domain's id and name; the no-arg constructor leaves both as empty
 * strings when the JSON omits them.
 */
package com.selnotro.atwork.infrastructure.model.domain;

import com.google.gson.annotations.SerializedName;

public final class DomainBrief {

    @SerializedName("domain_id")
    private final String domainId;

    @SerializedName("domain_name")
    private final String domainName;

    public DomainBrief() {
        this.domainId = "";
        this.domainName = "";
    }

    public final String getDomainId() {
        return domainId;
    }

    public final String getDomainName() {
        return domainName;
    }
}
