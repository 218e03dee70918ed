package com.megvii.meglive_sdk.listener;

/** Stand-in for the MegLive liveness SDK's detection callback (the SDK is not served). */
public interface DetectCallback {

    void onDetectFinish(String requestId, int status, String errorMessage, String data);
}
