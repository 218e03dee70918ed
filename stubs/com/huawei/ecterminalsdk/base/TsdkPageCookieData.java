package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's paging cookie of a directory search (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkPageCookieData {
    private int offset;

    public TsdkPageCookieData(int offset) { this.offset = offset; }
    public int getOffset() { return offset; }
}
