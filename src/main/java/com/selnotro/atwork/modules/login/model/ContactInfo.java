package com.selnotro.atwork.modules.login.model;

/** A contact of the device's address book: its display name and its phone number. */
public class ContactInfo {

    public String name;

    public String phone;
}
