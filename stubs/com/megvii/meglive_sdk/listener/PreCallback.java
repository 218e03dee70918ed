package com.megvii.meglive_sdk.listener;

/** Stand-in for the MegLive liveness SDK's preparation callback (the SDK is not served). */
public interface PreCallback {

    void onPreStart();

    void onPreFinish(String token, int status, String errorMessage);
}
