package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.user.User;

/**
 * A notice that a contact was added to or removed from the login user's contacts.
 */
public class ContactNotifyMessage {

    public enum Operation {
        ADDED,
        REMOVED
    }

    @SerializedName("operation")
    public Operation mOperation;

    /** The contact; userId and domainId are what the notice carries for sure. */
    @SerializedName("contact")
    public User mContact;
}
