package com.selnotro.atwork.infrastructure.model.organizationSetting;

import com.google.gson.annotations.SerializedName;

/**
 * The theme an organization shows: its name and kind (system or custom).
 */
public class ThemeSettings {

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;
}
