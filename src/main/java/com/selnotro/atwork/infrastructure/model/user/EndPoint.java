package com.selnotro.atwork.infrastructure.model.user;

/** The server this device exchanges messages with: its address (the id its send statistics are kept under) and the key its messages are encrypted with. */
public class EndPoint {

    public String id;

    /** Empty: messages go unencrypted. */
    public String encryptKey = "";

    public EndPoint(String id, String encryptKey) {
        this.id = id;
        this.encryptKey = null == encryptKey ? "" : encryptKey;
    }

    public String getId() {
        return id;
    }
}
