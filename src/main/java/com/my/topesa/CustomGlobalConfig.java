package com.my.topesa;

/**
 * The library's custom-provider settings. The handle comes from CGC_getInstance on first use,
 * as OnlineConfig gets its own.
 */
public class CustomGlobalConfig extends NativeHandle {
    private CustomGlobalConfig() {}

    public static CustomGlobalConfig create() {
        return new CustomGlobalConfig();
    }

    /**
     * The folder where the provider keeps its database.
     */
    public void setDefaultDBPath(String path) {
        if (path == null || path.isEmpty()) {
            setError(ErrorCode.INVALID_PARAM, "input param is empty", Thread.currentThread().getStackTrace()[2].toString());
            return;
        }
        if (handle == 0 && (handle = bridge.CGC_getInstance()) == 0) {
            setError(ErrorCode.NO_HANDLE, "target has no create", Thread.currentThread().getStackTrace()[2].toString());
            return;
        }
        bridge.CGC_setDefaultDBPath(handle, path);
        checkError(handle, Thread.currentThread().getStackTrace()[2].toString());
    }
}
