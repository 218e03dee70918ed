package com.huawei.ecterminalsdk.base;

import java.io.Serializable;

/** Stand-in for the terminal SDK's directory (LDAP) contact (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkLdapContactsInfo implements Serializable {
    private String name;
    private String ucAcc;
    private String mobile;
    private String deptName;
    private String email;
    private String fax;
    private String vmrIdentityNumber;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUcAcc() { return ucAcc; }
    public void setUcAcc(String ucAcc) { this.ucAcc = ucAcc; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getDeptName() { return deptName; }
    public void setDeptName(String deptName) { this.deptName = deptName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getFax() { return fax; }
    public void setFax(String fax) { this.fax = fax; }
    public String getVmrIdentityNumber() { return vmrIdentityNumber; }
    public void setVmrIdentityNumber(String vmrIdentityNumber) { this.vmrIdentityNumber = vmrIdentityNumber; }
}
