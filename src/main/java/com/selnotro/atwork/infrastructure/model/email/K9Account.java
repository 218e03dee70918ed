package com.selnotro.atwork.infrastructure.model.email;

/**
 * A mail account of the built-in mail client, as kept for the unread badge: which login user
 * (identifier) it belongs to, its uuid, its unread count and its latest mail.
 */
public class K9Account {

    public String identifier;

    public String accountuuid;

    public int unread;

    public String latestemailid;
}
