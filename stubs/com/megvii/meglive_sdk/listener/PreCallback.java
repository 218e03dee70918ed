// Stand-in: the MegLive liveness SDK's preparation listener (a device SDK that no registry serves).
package com.megvii.meglive_sdk.listener;

/** Told when the preparation of a detection starts and how it ended (1000: ready). */
public interface PreCallback {

    void onPreStart();

    void onPreFinish(String token, int status, String errorMessage);
}
