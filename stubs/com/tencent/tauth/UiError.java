package com.tencent.tauth;

/**
 * Stand-in for the QQ sign-in SDK's error (a sign-in service, not rebuilt here).
 */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
