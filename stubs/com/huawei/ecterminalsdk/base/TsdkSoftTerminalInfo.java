package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkSoftTerminalInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkSoftTerminalInfo {
    private String ucAndroidVersionNum;
    private String ucAndroidLink;

    public String getUcAndroidVersionNum() { return ucAndroidVersionNum; }
    public void setUcAndroidVersionNum(String ucAndroidVersionNum) { this.ucAndroidVersionNum = ucAndroidVersionNum; }
    public String getUcAndroidLink() { return ucAndroidLink; }
    public void setUcAndroidLink(String ucAndroidLink) { this.ucAndroidLink = ucAndroidLink; }
}
