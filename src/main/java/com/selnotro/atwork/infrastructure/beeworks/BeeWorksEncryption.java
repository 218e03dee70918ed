package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

/** Whether the login password is sent encrypted. */
public class BeeWorksEncryption {
    @SerializedName("enabled")
    public Boolean isLoginEncrypted;
}
