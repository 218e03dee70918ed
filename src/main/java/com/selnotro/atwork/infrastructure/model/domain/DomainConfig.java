/*
 * Top-level Gson container grouping a domain's profile, current app version record and domain
 * settings from one response.
 */
package com.selnotro.atwork.infrastructure.model.domain;

import com.google.gson.annotations.SerializedName;

public class DomainConfig {

    @SerializedName("profile")
    public AppProfile profile;

    @SerializedName("app_version")
    public AppVersions appVersions;

    @SerializedName("domain_settings")
    public DomainSettings domainSettings;
}
