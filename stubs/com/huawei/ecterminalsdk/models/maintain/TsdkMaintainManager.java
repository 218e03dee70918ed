package com.huawei.ecterminalsdk.models.maintain;

/**
 * Stand-in for the terminal SDK's maintenance manager (the SDK, a device-side meeting engine, is not rebuilt): log
 * uploads and the soft terminal's version query are accepted (0); the server's answers, events, are not rebuilt.
 */
public class TsdkMaintainManager {
    private static final TsdkMaintainManager INSTANCE = new TsdkMaintainManager();

    private String lastUpload;

    public static TsdkMaintainManager getObject() {
        return INSTANCE;
    }

    public int logUpload(String zipPath) {
        lastUpload = zipPath;
        return 0;
    }

    public String getLastUpload() {
        return lastUpload;
    }

    public int getSoftTerminalDownloadPath() {
        return 0;
    }
}
