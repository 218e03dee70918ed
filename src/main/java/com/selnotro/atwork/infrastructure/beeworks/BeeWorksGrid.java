package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

/**
 * One cell of a BeeWorks grid: its title (and translations), icon, the app whose notice it shows,
 * what a tap opens (action type URL or none, with the url and its display mode) and which side of
 * the title the icon sits on.
 */
public class BeeWorksGrid {

    public enum Direction { NORTH, EAST, SOUTH, WEST }

    @SerializedName("title")
    public String title;

    @SerializedName("titleI18n")
    public String titleI18n;

    @SerializedName("icon")
    public String icon;

    @SerializedName("appId")
    public String appId;

    @SerializedName("actionType")
    public String actionType;

    @SerializedName("url")
    public String url;

    @SerializedName("displayMode")
    public String displayMode;

    @SerializedName("direction")
    public Direction direction = Direction.NORTH;
}
