package com.talnolin.cloundlink.utils;

import com.talnolin.cloundlink.utils.callback.LdapSearchCallback;

public class LdapContactUtil {
    public static void searchContact(String a0, LdapSearchCallback a1) {}
}
