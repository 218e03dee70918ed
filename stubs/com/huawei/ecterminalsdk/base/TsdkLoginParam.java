package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkLoginParam (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkLoginParam {
    private int userId;
    public void setUserId(int userId) { this.userId = userId; }
    private String userName;
    public void setUserName(String userName) { this.userName = userName; }
    private String password;
    public void setPassword(String password) { this.password = password; }
    private String sipUri;
    public void setSipUri(String sipUri) { this.sipUri = sipUri; }
    private String userTicket;
    public void setUserTicket(String userTicket) { this.userTicket = userTicket; }
    private int authType;
    public void setAuthType(int authType) { this.authType = authType; }
    private int serverType;
    public void setServerType(int serverType) { this.serverType = serverType; }
}
