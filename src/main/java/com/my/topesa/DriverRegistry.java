/*
 * Exposes one shared registry of native drivers. The shared instance starts with no handle, and
 * registerDriver obtains one from SKFGC_getInstance on first use. Until a registration has run on
 * that instance, getDriverCount returns NO_HANDLE and getDriverName returns null.
 */
package com.my.topesa;

public class DriverRegistry extends NativeHandle {
    private static DriverRegistry instance = new DriverRegistry();

    /**
     * The synchronized modifier only guards the getter; the instance is already built when the
     * class initializes.
     */
    public synchronized static DriverRegistry getInstance() {
        return instance;
    }


    public int getDriverCount() {
        if (this.handle == 0) {
            return setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
        }
        int res = bridge.SKFGC_getDriverCount(handle);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return res;
    }

    /**
     * index is passed to the native side unchecked, and a native error yields null.
     */
    public String getDriverName(int index) {
        if (this.handle == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return null;
        }
        String name = bridge.SKFGC_getDriverName(handle, index);
        if (!checkError(handle, Thread.currentThread().getStackTrace()[2].toString())) {
            return null;
        }
        return name;
    }

    public int registerDriver(String deviceName, String driverId, byte[] data, int aid) {
        // All three inputs must be non-empty; aid is forwarded as is.
        if (deviceName == null || deviceName.isEmpty() || driverId == null || driverId.isEmpty() || data == null || data.length == 0) {
            return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        if (handle == 0) {
            if ((handle = bridge.SKFGC_getInstance()) == 0)
                return setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
        }
        int res = bridge.SKFGC_registerDriver(handle, deviceName, driverId, data, data.length, aid);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
        return res;
    }
};
