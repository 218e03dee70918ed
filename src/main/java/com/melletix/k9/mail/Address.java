/*
 * Pairs an address with an optional display name, both fixed at construction. toString shows the
 * bare address when the name is null or empty, and otherwise "name <address>". For example,
 * personal "Team" with address "x" gives "Team <x>".
 */
package com.melletix.k9.mail;

import java.io.Serializable;

/** An e-mail address with the name shown for it. */
public class Address implements Serializable {
    private final String address;
    private final String personal;

    public Address(String address) {
        this(address, null);
    }

    public Address(String address, String personal) {
        this.address = address;
        this.personal = personal;
    }

    public String getAddress() {
        return address;
    }

    public String getPersonal() {
        return personal;
    }

    @Override
    public String toString() {
        return personal == null || personal.isEmpty() ? address : personal + " <" + address + ">";
    }
}
