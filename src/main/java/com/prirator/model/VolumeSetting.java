package com.prirator.model;

import com.google.gson.annotations.SerializedName;

/** Whether one kind of volume ("org", "employee", "discussion", "custom") is shown in the docs center. */
public class VolumeSetting {

    @SerializedName("type")
    public String type = "";
    @SerializedName("enabled")
    public boolean enabled = true;
}
