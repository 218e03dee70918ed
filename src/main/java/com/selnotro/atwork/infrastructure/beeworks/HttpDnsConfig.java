package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

/** The http dns section of the BeeWorks json. */
public class HttpDnsConfig {
    @SerializedName("option")
    public HttpDnsOption httpDnsOption;

    public static class HttpDnsOption {
        @SerializedName("enabled")
        public Boolean isEnabled;
    }
}
