package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkTlsInParam (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkTlsInParam {
    private String caCertPath;
    public void setCaCertPath(String caCertPath) { this.caCertPath = caCertPath; }
    private String clientCertPath;
    public void setClientCertPath(String clientCertPath) { this.clientCertPath = clientCertPath; }
    private String clientKeyPath;
    public void setClientKeyPath(String clientKeyPath) { this.clientKeyPath = clientKeyPath; }
    private String clientPrivkeyPwd;
    public void setClientPrivkeyPwd(String clientPrivkeyPwd) { this.clientPrivkeyPwd = clientPrivkeyPwd; }
    public String getCaCertPath() { return caCertPath; }
    public String getClientCertPath() { return clientCertPath; }
    public String getClientKeyPath() { return clientKeyPath; }
    public String getClientPrivkeyPwd() { return clientPrivkeyPwd; }
}
