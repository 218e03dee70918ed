package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkVmrInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkVmrInfo {
    private String guestPwd;
    public void setGuestPwd(String guestPwd) { this.guestPwd = guestPwd; }
    private String chairmanPwd;
    public void setChairmanPwd(String chairmanPwd) { this.chairmanPwd = chairmanPwd; }
    private String withoutHostEnable;
    public String getWithoutHostEnable() { return withoutHostEnable; }
    private String accessNumber;
    public String getAccessNumber() { return accessNumber; }
    private String confId;
    public String getConfId() { return confId; }
    public String getChairmanPwd() { return chairmanPwd; }
    public String getGuestPwd() { return guestPwd; }
}
