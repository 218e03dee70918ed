/*
 * Holds one shared native online configuration, creating its native handle on the first
 * setOnlineConfig call.
 */
package com.my.topesa;

public class OnlineConfig extends NativeHandle {
    private static OnlineConfig instance = new OnlineConfig();

    public synchronized static OnlineConfig getInstance() {
        return instance;
    }

    private OnlineConfig() {
    }

    public int setOnlineConfig(String ip, String user, String userpwd, String cfgCAPath, int port, int secure, int verifyHost) {
        if (handle == 0) {
            if ((handle = bridge.OLGC_getInstance()) == 0) {
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            }
        }

        // The native result is returned without checkError, so native failures do not update this
        // object's error state.
        return bridge.OLGC_setOnlineConfig(handle, ip, user, userpwd, cfgCAPath, port, secure, verifyHost);
    }
}
