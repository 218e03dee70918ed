package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

/** The login version the BeeWorks configuration asks for. */
public class BeeWorksVersion {
    @SerializedName("version")
    public int version;

    public int getVersion() {
        return version;
    }
}
