package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;

/** The iFlytek speech credentials of the BeeWorks speech config. */
public class BeeWorksXunfei {
    @SerializedName("appId")
    public String appId;
}
