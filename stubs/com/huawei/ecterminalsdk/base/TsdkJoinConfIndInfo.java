package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkJoinConfIndInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkJoinConfIndInfo {
    private TsdkConfMediaType confMediaType;
    public TsdkConfMediaType getConfMediaType() { return confMediaType; }
    private String confId;
    public String getConfId() { return confId; }
    public void setConfMediaType(TsdkConfMediaType confMediaType) { this.confMediaType = confMediaType; }
    public void setConfId(String confId) { this.confId = confId; }
}
