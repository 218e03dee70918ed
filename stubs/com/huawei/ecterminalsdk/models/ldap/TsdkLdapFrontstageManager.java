package com.huawei.ecterminalsdk.models.ldap;

/** Stand-in for the terminal SDK's TsdkLdapFrontstageManager (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkLdapFrontstageManager {
    public static int getObject() { return 0; }
}
