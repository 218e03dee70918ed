package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

/** The zoom section of the BeeWorks json. */
public class ZoomConfig {
    @SerializedName("url")
    public String url;
    @SerializedName("appKey")
    public String appKey;
    @SerializedName("appSecret")
    public String appSecret;
    @SerializedName("webDomain")
    public String webDomain;
    @SerializedName("share")
    public ShareConfig shareConfig = new ShareConfig();

    public static class ShareConfig {
        /** True for the standard share sheet. */
        @SerializedName("standard")
        public boolean shareType = true;
    }
}
