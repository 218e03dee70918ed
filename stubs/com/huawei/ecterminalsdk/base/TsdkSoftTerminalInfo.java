package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkSoftTerminalInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkSoftTerminalInfo {
    private int ucAndroidVersionNum;
    public int getUcAndroidVersionNum() { return ucAndroidVersionNum; }
    private String ucAndroidLink;
    public String getUcAndroidLink() { return ucAndroidLink; }
}
