package com.talnolin.cloundlink.bean.contact;

import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;

public class ContactSection {
    public TsdkLdapContactsInfo getLdapContactsInfo() { return ldapContactsInfo; }
    public boolean isSelect() { return select; }
    private int itemType;
    public int getItemType() { return itemType; }
    public String header;
    public String isHeader;
    private boolean company;
    public boolean isCompany() { return company; }
    private TsdkLdapContactsInfo ldapContactsInfo;
    public void setLdapContactsInfo(TsdkLdapContactsInfo ldapContactsInfo) { this.ldapContactsInfo = ldapContactsInfo; }
    private int picType;
    public int getPicType() { return picType; }
    private boolean select;
    public void setSelect(boolean select) { this.select = select; }
}
