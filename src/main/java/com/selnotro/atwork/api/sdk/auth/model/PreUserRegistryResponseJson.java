package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.user.User;

/** A prepared registration: the pin code the registration is then made with, and the user already holding the number, if any. */
public class PreUserRegistryResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public Data data;

    public static class Data {
        @SerializedName("pin_code")
        public String pinCode;

        @SerializedName("user")
        public User user;
    }
}
