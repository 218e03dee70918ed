package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkCertificateInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkCertificateInfo {
    private int certType;
    public void setCertType(int certType) { this.certType = certType; }
    private String acName;
    public void setAcName(String acName) { this.acName = acName; }
    private String certPrivkeyPwd;
    public void setCertPrivkeyPwd(String certPrivkeyPwd) { this.certPrivkeyPwd = certPrivkeyPwd; }
    private String certFilePath;
    public void setCertFilePath(String certFilePath) { this.certFilePath = certFilePath; }
    private String certKeyFilePath;
    public void setCertKeyFilePath(String certKeyFilePath) { this.certKeyFilePath = certKeyFilePath; }
    public int getCertType() { return certType; }
    public String getAcName() { return acName; }
    public String getCertPrivkeyPwd() { return certPrivkeyPwd; }
    public String getCertFilePath() { return certFilePath; }
    public String getCertKeyFilePath() { return certKeyFilePath; }
}
