package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's one line of meeting subtitles (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkSubtitleContentInfo {
    private String name;
    private String text;

    public TsdkSubtitleContentInfo(String name, String text) {
        this.name = name;
        this.text = text;
    }
    public String getName() { return name; }
    public String getText() { return text; }
}
