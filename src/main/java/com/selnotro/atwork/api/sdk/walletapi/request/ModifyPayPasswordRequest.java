package com.selnotro.atwork.api.sdk.walletapi.request;

import com.google.gson.annotations.SerializedName;

/**
 * The body of the pay password change: the old password and the new one.
 */
public class ModifyPayPasswordRequest {

    @SerializedName("old_password")
    public String oldPassword;

    @SerializedName("new_password")
    public String newPassword;

    public static ModifyPayPasswordRequest builder() {
        return new ModifyPayPasswordRequest();
    }

    public ModifyPayPasswordRequest oldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
        return this;
    }

    public ModifyPayPasswordRequest newPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }
}
