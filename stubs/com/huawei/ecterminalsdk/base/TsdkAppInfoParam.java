package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkAppInfoParam (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkAppInfoParam {
    private int isCloseSecurityChannel;
    public void setIsCloseSecurityChannel(int isCloseSecurityChannel) { this.isCloseSecurityChannel = isCloseSecurityChannel; }
    public int getIsCloseSecurityChannel() { return isCloseSecurityChannel; }
}
