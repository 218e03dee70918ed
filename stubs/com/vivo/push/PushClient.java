package com.vivo.push;

import android.content.Context;
import android.os.Build;

/** Stand-in for the vivo push client: supported on vivo devices only; no push service, no regId. */
public class PushClient {
    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize() {
    }

    public void checkManifest() {
    }

    /** Reports state 0 (done) at once; without a push service no regId is handed out. */
    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return null;
    }
}
