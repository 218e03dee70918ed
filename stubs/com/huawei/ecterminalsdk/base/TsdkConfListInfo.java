package com.huawei.ecterminalsdk.base;

import java.util.List;

/** Stand-in for the terminal SDK's TsdkConfListInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkConfListInfo {
    private java.util.List<Object> confInfoList;
    public java.util.List<Object> getConfInfoList() { return confInfoList; }
}
