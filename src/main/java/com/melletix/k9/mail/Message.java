/*
 * Abstract mail message that keeps its uid, its folder, a set of flags and an internal date, while
 * subclasses supply the header accessors. Flags live only in this object: setFlag, addFlag and
 * setFlagInternal all change the same EnumSet. hasAttachments walks the message's body tree
 * through MimeUtility.collectAttachments.
 */
package com.melletix.k9.mail;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

/** A message of a folder, known by its uid there. */
public abstract class Message implements Part {
    public enum RecipientType {
        TO,
        CC,
        BCC
    }

    protected String uid;
    protected Folder folder;
    /**
     * Starts empty; the set holds each flag at most once, so adding a flag twice has no further
     * effect.
     */
    private final Set<Flag> flags = EnumSet.noneOf(Flag.class);
    private Date internalDate;

    public String getUid() {
        return uid;
    }

    public Folder getFolder() {
        return folder;
    }

    public Date getInternalDate() {
        return internalDate;
    }

    public void setInternalDate(Date internalDate) {
        this.internalDate = internalDate;
    }

    public abstract String getSubject();

    public abstract void setSubject(String subject) throws MessagingException;

    public abstract Address[] getRecipients(RecipientType type) throws MessagingException;

    public abstract void setRecipients(RecipientType type, Address[] addresses) throws MessagingException;

    public abstract void setFrom(Address from) throws MessagingException;

    public abstract String getMessageId() throws MessagingException;

    public abstract void setMessageId(String messageId) throws MessagingException;

    public abstract void setInReplyTo(String inReplyTo) throws MessagingException;

    public abstract void setHeader(String name, String value) throws MessagingException;

    public boolean hasAttachments() {
        return !com.melletix.k9.mail.internet.MimeUtility.collectAttachments(this).isEmpty();
    }

    public boolean isSet(Flag flag) {
        return flags.contains(flag);
    }

    /** Changes the flag here only. */
    public void setFlagInternal(Flag flag, boolean set) {
        if (set) {
            flags.add(flag);
        } else {
            flags.remove(flag);
        }
    }

    public void setFlag(Flag flag, boolean set) throws MessagingException {
        // Here this only changes the local flag set; subclasses may override it to do more.
        setFlagInternal(flag, set);
    }

    public void addFlag(Flag flag) {
        setFlagInternal(flag, true);
    }

    /**
     * In this class the method has no effect; subclasses may override it.
     */
    public void delete(String trashFolderName) throws MessagingException {
    }
}
