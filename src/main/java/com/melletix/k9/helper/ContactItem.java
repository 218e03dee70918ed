package com.melletix.k9.helper;

import java.io.Serializable;
import java.util.List;

/** A contact picked from the device's contacts, with its addresses. */
public class ContactItem implements Serializable {
    public final String displayName;
    public final List<String> emailAddresses;

    public ContactItem(String displayName, List<String> emailAddresses) {
        this.displayName = displayName;
        this.emailAddresses = emailAddresses;
    }
}
