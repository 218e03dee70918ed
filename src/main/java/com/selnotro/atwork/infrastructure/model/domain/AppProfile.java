package com.selnotro.atwork.infrastructure.model.domain;

import com.google.gson.annotations.SerializedName;

/** The app profile of the domain config. */
public class AppProfile {

    @SerializedName("upgrade_url")
    public String upgradeUrl;
}
