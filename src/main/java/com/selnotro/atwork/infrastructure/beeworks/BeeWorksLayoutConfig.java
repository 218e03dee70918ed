package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * How a BeeWorks block is laid out: an image switcher's width to height ratio (0 for the images' own height) and
 * the seconds between its switches (0 switches only by hand); a native list's items; a grid's
 * columns and rows a page and whether its cells are divided by lines.
 */
public class BeeWorksLayoutConfig {

    @SerializedName("widthRatio")
    public int widthRatio;

    @SerializedName("heightRatio")
    public int heightRatio;

    @SerializedName("switchInterval")
    public int switchInterval;

    @SerializedName("items")
    public List<BeeWorksItem> items = new ArrayList<>();

    @SerializedName("columnCount")
    public int columnCount;

    @SerializedName("rowCount")
    public int rowCount;

    @SerializedName("gridStyle")
    public boolean gridStyle;
}
