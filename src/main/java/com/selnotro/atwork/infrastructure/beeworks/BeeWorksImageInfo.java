package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

/** One image of a BeeWorks image switcher: where the picture is. */
public class BeeWorksImageInfo {

    @SerializedName("image")
    public String image;
}
