/*
 * Gson request body for a feedback submission, filled at construction with the device model, OS
 * version, app version and the signed-in user's name.
 */
package com.selnotro.atwork.api.sdk.feedback;

import android.os.Build;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil;
import com.w6s.AppContextHolder;
import com.google.gson.annotations.SerializedName;

public class FeedbackRequest {
    @SerializedName("name")
    public String name;

    @SerializedName("feedback")
    public String feedback;

    @SerializedName("device")
    public String device;

    @SerializedName("system_version")
    public String systemVersion;

    @SerializedName("system_model")
    public String systemModel;

    @SerializedName("product_version")
    public String productVersion;

    @SerializedName("start_interval")
    public Long startInterval;

    @SerializedName("end_interval")
    public Long endInterval;

    @SerializedName("type")
    public String type;

    @SerializedName("attachment")
    public String attachment;

    public FeedbackRequest() {
        this.device = Build.MODEL;
        this.systemVersion = Build.VERSION.RELEASE;
        this.systemModel = "android";
        // Uses the global context from AppContextHolder, since the constructor takes no Context.
        this.name = LoginUserInfo.getInstance().getLoginUserBasic(AppContextHolder.getContext()).name;
        this.productVersion = AppInfoUtil.getVersionName(AppContextHolder.getContext());
    }

    public static FeedbackRequest create(String content) {
        FeedbackRequest feedbackRequest = new FeedbackRequest();
        // The content is trimmed, so "  slow  " becomes "slow", and a null content throws
        // NullPointerException. The interval, type and attachment fields stay null until the
        // caller sets them.
        feedbackRequest.feedback = content.trim();
        return feedbackRequest;
    }
}
