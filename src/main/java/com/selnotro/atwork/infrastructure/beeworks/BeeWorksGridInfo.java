package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

/**
 * One tab or grid of the BeeWorks layout: its id (IM, Contact, App, Me or a custom one), the
 * title shown (empty for the built-in tabs' own names) and the app category a grid shows.
 */
public class BeeWorksGridInfo {

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("category")
    public String category;
}
