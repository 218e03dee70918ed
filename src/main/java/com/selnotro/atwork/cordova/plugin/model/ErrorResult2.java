package com.selnotro.atwork.cordova.plugin.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A failure told to the page as its message alone. */
public class ErrorResult2 {

    @Expose
    @SerializedName("message")
    public String message;

    public static ErrorResult2 ofMessage(String message) {
        ErrorResult2 result = new ErrorResult2();
        result.message = message;
        return result;
    }
}
