package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's network quality levels (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkNetLevel {
    private int upNetLevel;
    private int downNetLevel;

    public int getUpNetLevel() { return upNetLevel; }
    public void setUpNetLevel(int upNetLevel) { this.upNetLevel = upNetLevel; }
    public int getDownNetLevel() { return downNetLevel; }
    public void setDownNetLevel(int downNetLevel) { this.downNetLevel = downNetLevel; }
}
