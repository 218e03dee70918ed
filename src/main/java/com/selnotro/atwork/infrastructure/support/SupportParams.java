package com.selnotro.atwork.infrastructure.support;

import com.google.gson.annotations.SerializedName;

/** The login configuration stored at login; its version is compared with the BeeWorks one. */
public class SupportParams {

    @SerializedName("version")
    public int version;

    public int getVersion() {
        return version;
    }
}
