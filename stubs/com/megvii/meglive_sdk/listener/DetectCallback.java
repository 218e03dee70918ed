// Stand-in: the MegLive liveness SDK's detection listener (a device SDK that no registry serves).
package com.megvii.meglive_sdk.listener;

/** Told how a detection ended (1000: a live face) and the data that the server verifies. */
public interface DetectCallback {

    void onDetectFinish(String token, int status, String errorMessage, String data);
}
