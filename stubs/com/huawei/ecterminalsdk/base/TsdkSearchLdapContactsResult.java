package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;

/** Stand-in for the terminal SDK's page of directory search results (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkSearchLdapContactsResult {
    private ArrayList<TsdkLdapContactsInfo> ldapContactList = new ArrayList<>();

    public TsdkSearchLdapContactsResult(ArrayList<TsdkLdapContactsInfo> ldapContactList) { this.ldapContactList = ldapContactList; }
    public ArrayList<TsdkLdapContactsInfo> getLdapContactList() { return ldapContactList; }
    public int getCurrentCount() { return ldapContactList.size(); }
}
