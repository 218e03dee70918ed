package com.selnotro.atwork.infrastructure.support;

import com.google.gson.annotations.SerializedName;
/**
 * The login configuration a user signed in under; its version is compared with the configured one.
 */
public class SupportParams {

    private final int version;

    public SupportParams(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
