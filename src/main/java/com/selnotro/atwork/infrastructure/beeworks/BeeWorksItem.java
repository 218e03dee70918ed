package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a BeeWorks native list: its name and subtitle, its icon, and what a tap opens
 * (type "url" opens url in a web page; type "view" opens the screen that url names).
 */
public class BeeWorksItem {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("subtitle")
    public String subtitle;

    @SerializedName("icon")
    public String icon;

    @SerializedName("type")
    public String type;

    @SerializedName("url")
    public String url;
}
