/*
 * Gson body for version reporting; both fields default to empty strings.
 */
package com.selnotro.atwork.api.sdk.auth.model2;

import com.google.gson.annotations.SerializedName;

public class VersionInfo {
    @SerializedName("product_version")
    public String productVersion = "";

    @SerializedName("system_version")
    public String systemVersion = "";
}
