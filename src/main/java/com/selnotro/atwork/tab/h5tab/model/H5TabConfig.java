/*
 * Gson-mapped settings for an H5 tab: the page URL, whether the navigation bar shows, and that
 * bar's configuration.
 */
package com.selnotro.atwork.tab.h5tab.model;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorksNavigation;
import com.google.gson.annotations.SerializedName;

public class H5TabConfig {
    @SerializedName("navigation")
    public BeeWorksNavigation navigation;

    @SerializedName("showNavigation")
    public boolean showNavigation;

    @SerializedName("url")
    public String url;

}
