package com.selnotro.atwork.infrastructure.model.email;

/**
 * A mail contact remembered for address completion. The table keeps contactAddr, contactName and
 * mailBoxId (the account uuid); the mail client's reader fills id, name, email and ownerEmail.
 */
public class K9Contacts {

    public String id;

    public String name;

    public String email;

    public String ownerEmail;

    public String mailBoxId;

    public String contactAddr;

    public String contactName;
}
