package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkConfAnonymousJoinParam (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkConfAnonymousJoinParam {
    private String serverAddr;
    public void setServerAddr(String serverAddr) { this.serverAddr = serverAddr; }
    private String random;
    public void setRandom(String random) { this.random = random; }
    private int smcVersion;
    public void setSmcVersion(int smcVersion) { this.smcVersion = smcVersion; }
    private TsdkConfAnonymousAuthType authType;
    public void setAuthType(TsdkConfAnonymousAuthType authType) { this.authType = authType; }
    public String getServerAddr() { return serverAddr; }
    public String getRandom() { return random; }
    public int getSmcVersion() { return smcVersion; }
    public TsdkConfAnonymousAuthType getAuthType() { return authType; }
}
