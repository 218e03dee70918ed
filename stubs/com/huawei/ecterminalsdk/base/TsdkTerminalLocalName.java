package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's local terminal name setting (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkTerminalLocalName {
    private String localName;

    public String getLocalName() { return localName; }
    public void setLocalName(String localName) { this.localName = localName; }
}
