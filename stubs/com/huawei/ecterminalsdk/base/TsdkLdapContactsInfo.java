/*
 * Holds one directory contact as eighteen string fields, each with a plain getter and setter that
 * store and return the value as given, with no checks. It is Serializable but declares no
 * serialVersionUID, so Java derives one from the class's shape.
 */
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
    private String corpName;
    private String firstName;
    private String userName;
    private String gender;
    private String attendeeType;
    private String officePhone;
    private String terminalType;
    private String tpSpeed;
    private String webSite;
    private String address;
    private String position;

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
    public String getCorpName() { return corpName; }
    public void setCorpName(String corpName) { this.corpName = corpName; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getAttendeeType() { return attendeeType; }
    public void setAttendeeType(String attendeeType) { this.attendeeType = attendeeType; }
    public String getOfficePhone() { return officePhone; }
    public void setOfficePhone(String officePhone) { this.officePhone = officePhone; }
    public String getTerminalType() { return terminalType; }
    public void setTerminalType(String terminalType) { this.terminalType = terminalType; }
    public String getTpSpeed() { return tpSpeed; }
    public void setTpSpeed(String tpSpeed) { this.tpSpeed = tpSpeed; }
    public String getWebSite() { return webSite; }
    public void setWebSite(String webSite) { this.webSite = webSite; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getPosition() { return position; }
    public void setPosition(String position) { this.position = position; }
}
