package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer a plug-in sends to the page: a code (0 for success) and a message.
 */
public class ErrorResult {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    public ErrorResult() {
    }

    public ErrorResult(int code) {
        this.code = code;
    }

    public ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void setStatus(int status) {
        this.code = status;
    }
}
