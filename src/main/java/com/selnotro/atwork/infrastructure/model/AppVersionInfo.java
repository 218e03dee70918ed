/*
 * Holds an app's version code, version name, bundle id, icon and name, which Gson fills from the
 * snake_case JSON keys in the annotations.
 */
package com.selnotro.atwork.infrastructure.model;

import com.google.gson.annotations.SerializedName;

public class AppVersionInfo {

    @SerializedName("version_code")
    public int versionCode;

    @SerializedName("version_name")
    public String versionName;

    @SerializedName("bundle_id")
    public String bundleId;

    @SerializedName("app_icon")
    public String appIcon;

    @SerializedName("app_name")
    public String appName;

}
