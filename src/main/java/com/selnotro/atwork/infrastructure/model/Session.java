package com.selnotro.atwork.infrastructure.model;

import android.text.TextUtils;

/**
 * A chat session: its id (the user, group or app it is with), the domain it belongs to and its
 * type. EntryType tells where opening an entry of the session leads.
 */
public class Session {

    public enum EntryType {
        To_URL,
        To_Chat_Detail,
        To_ORG_APPLYING,
        To_APP,
        To_K9Email
    }

    public String identifier;

    public String domainId;

    public SessionType type;

    public String name;

    public Session() {
    }

    public Session(String identifier, String domainId, SessionType type) {
        this.identifier = identifier;
        this.domainId = domainId;
        this.type = type;
    }

    /** A session is valid once it has an id and a type. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(identifier) && null != type;
    }
}
