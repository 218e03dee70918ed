package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkTlsSmParam (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkTlsSmParam {
    private String smGmcaDirPath;
    public void setSmGmcaDirPath(String smGmcaDirPath) { this.smGmcaDirPath = smGmcaDirPath; }
    private String smSignCertPath;
    public void setSmSignCertPath(String smSignCertPath) { this.smSignCertPath = smSignCertPath; }
    private String smSignKeyCertPath;
    public void setSmSignKeyCertPath(String smSignKeyCertPath) { this.smSignKeyCertPath = smSignKeyCertPath; }
    private String smSignKeyFilePsw;
    public void setSmSignKeyFilePsw(String smSignKeyFilePsw) { this.smSignKeyFilePsw = smSignKeyFilePsw; }
    private String smEncCertPath;
    public void setSmEncCertPath(String smEncCertPath) { this.smEncCertPath = smEncCertPath; }
    private String smEncKeyCertPath;
    public void setSmEncKeyCertPath(String smEncKeyCertPath) { this.smEncKeyCertPath = smEncKeyCertPath; }
    private String smEncKeyFilePsw;
    public void setSmEncKeyFilePsw(String smEncKeyFilePsw) { this.smEncKeyFilePsw = smEncKeyFilePsw; }
    public String getSmGmcaDirPath() { return smGmcaDirPath; }
    public String getSmSignCertPath() { return smSignCertPath; }
    public String getSmSignKeyCertPath() { return smSignKeyCertPath; }
    public String getSmSignKeyFilePsw() { return smSignKeyFilePsw; }
    public String getSmEncCertPath() { return smEncCertPath; }
    public String getSmEncKeyCertPath() { return smEncKeyCertPath; }
    public String getSmEncKeyFilePsw() { return smEncKeyFilePsw; }
}
