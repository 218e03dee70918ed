package com.melletix.k9;

import java.io.Serializable;

/** A name and address that an account's mail is sent as and received for. */
public class Identity implements Serializable {
    private final String name;
    private final String email;

    public Identity(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
