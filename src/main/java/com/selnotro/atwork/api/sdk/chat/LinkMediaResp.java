package com.selnotro.atwork.api.sdk.chat;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * A shareable link to a media file, valid until its expiry time.
 */
public class LinkMediaResp extends BasicResponseJSON {

    @SerializedName("result")
    public Result result;

    public static class Result {
        @SerializedName("url")
        public String url;

        @SerializedName("expire_time")
        public long expireTime;
    }
}
