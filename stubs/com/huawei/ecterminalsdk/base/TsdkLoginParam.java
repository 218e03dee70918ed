/*
 * Holds login values set one by one through setters and read back unchanged; nothing is checked,
 * and unset ints read 0 and unset strings null.
 */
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
    public int getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getPassword() { return password; }
    public String getSipUri() { return sipUri; }
    public String getUserTicket() { return userTicket; }
    public int getAuthType() { return authType; }
    public int getServerType() { return serverType; }
}
