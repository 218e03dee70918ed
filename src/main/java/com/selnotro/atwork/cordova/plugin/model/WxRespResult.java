package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.SerializedName;

/** What WeChat answered a request the page made through the plug-in: its error code (0: success) and text. */
public class WxRespResult {

    @SerializedName("errCode")
    public int errCode;

    @SerializedName("errStr")
    public String errStr;

    public WxRespResult(int errCode, String errStr) {
        this.errCode = errCode;
        this.errStr = errStr;
    }
}
