package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkSubtitleService (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkSubtitleService {
    private int isSubtitleEnable;
    public void setIsSubtitleEnable(int isSubtitleEnable) { this.isSubtitleEnable = isSubtitleEnable; }
    private int srcLang;
    public void setSrcLang(int srcLang) { this.srcLang = srcLang; }
    public int getIsSubtitleEnable() { return isSubtitleEnable; }
    public int getSrcLang() { return srcLang; }
}
