package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's server capabilities (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkServiceDeviceInfo {
    private int hasAiServer;

    public int getHasAiServer() { return hasAiServer; }
    public void setHasAiServer(int hasAiServer) { this.hasAiServer = hasAiServer; }

    @Override
    public String toString() { return "TsdkServiceDeviceInfo{hasAiServer=" + hasAiServer + "}"; }
}
