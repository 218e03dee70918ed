/*
 * Defines one folder of a mail store; concrete stores subclass it, and the base class keeps only
 * the account it was made for. Message arrays are the unit of work for fetching, appending,
 * moving, flagging and deleting. synchronizeMailbox shows one order of use: open, getMessageCount,
 * getMessages for a range, then fetch with a FetchProfile for flags and envelopes.
 * loadMessageForView instead calls getMessage by uid and then fetchPart. Of the members here,
 * close, isOpen, getMode, getName and getAccount are the ones that declare no MessagingException.
 */
package com.melletix.k9.mail;

import com.melletix.k9.Account;
import com.melletix.k9.listener.Listener;

import java.util.Date;
import java.util.List;
import java.util.Map;

/** A folder of a store: its messages, their flags and moves. */
public abstract class Folder {
    public enum FolderType {
        HOLDS_FOLDERS,
        HOLDS_MESSAGES
    }

    /**
     * Fixed at construction and returned by getAccount; subclasses may read it directly.
     */
    protected final Account mAccount;

    protected Folder(Account account) {
        mAccount = account;
    }

    public Account getAccount() {
        return mAccount;
    }

    public abstract void open(int mode) throws MessagingException;

    public abstract void close();

    public abstract boolean isOpen();

    public abstract int getMode();

    public abstract boolean create(FolderType type) throws MessagingException;

    public abstract boolean exists() throws MessagingException;

    public abstract void delete(boolean recurse) throws MessagingException;

    public abstract String getName();

    public abstract int getMessageCount() throws MessagingException;

    public abstract int getMessageCountByFolder(String folder) throws MessagingException;

    public abstract int getUnreadMessageCount() throws MessagingException;

    public abstract int getFlaggedMessageCount() throws MessagingException;

    public abstract int getDraftCount(String folderName) throws MessagingException;

    public abstract Message getMessage(String uid) throws MessagingException;

    /**
     * MessagingController passes 1 and the message count here, with a null date and a null
     * listener.
     */
    public abstract Message[] getMessages(int start, int end, Date earliestDate, Listener listener) throws MessagingException;

    public abstract Message[] getMessages(Listener listener) throws MessagingException;

    public abstract Message[] getMessages(String[] uids, Listener listener) throws MessagingException;

    public abstract void fetch(Message[] messages, FetchProfile fp, Listener listener) throws MessagingException;

    public abstract void fetchPart(Message message, Part part, Listener listener) throws MessagingException;

    public abstract Map<String, String> appendMessages(Message[] messages) throws MessagingException;

    public abstract Map<String, String> moveMessages(Message[] messages, Folder destFolder) throws MessagingException;

    public abstract void setFlags(Message[] messages, Flag[] flags, boolean value) throws MessagingException;

    public abstract void setFlags(Flag[] flags, boolean value) throws MessagingException;

    /**
     * deleteMessages passes the account's trash folder name here, one message at a time.
     */
    public abstract void delete(Message[] messages, String trashFolderName) throws MessagingException;

    public abstract String getUidFromMessageId(Message message) throws MessagingException;
}
