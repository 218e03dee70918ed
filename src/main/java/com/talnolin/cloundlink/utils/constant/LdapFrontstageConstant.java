package com.talnolin.cloundlink.utils.constant;

/** What a directory (LDAP) search told its listeners. */
public class LdapFrontstageConstant {

    public enum Event {
        SEARCH_CONTACTS_COMPLETE,
        SEARCH_CONTACTS_NOT_FOUND,
        SEARCH_CONTACTS_FAILED
    }
}
