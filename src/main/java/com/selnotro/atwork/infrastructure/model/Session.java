package com.selnotro.atwork.infrastructure.model;

import android.text.TextUtils;

/**
 * A chat session: its id (the user, group or app it is with), the domain it belongs to and its
 * type. EntryType tells where opening an entry of the session leads.
 */
public class Session implements java.io.Serializable {

    /** What the session's row shows: its last message's text, a notice or an emergency message. */
    public enum ShowType {
        Text, Notice, Emergency
    }

    public ShowType showType = ShowType.Text;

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

    public String avatar;

    /** The title shown in the session list; notice sessions show their latest notice's title. */
    public String title;

    /** A line about the chat (a discussion's intro), shown under its name. */
    public String description;

    /** The organization an organization session belongs to. */
    public String orgCode;

    /** Time of the latest message, in ms. */
    public long lastTime;

    public String lastMessageText;

    /** The id of the latest message, and whether it is a meeting's notice (then the session shows as one). */
    public String lastMessageId;

    public boolean lastMessageMeetingNotice;

    /** Where opening the session leads, and its target (a URL for To_URL); null opens the chat. */
    public EntryType entryType;

    public String entryValue;

    /** The app bundle an app session's entry opens, when it names one. */
    public String entryId;

    /** The user muted the session: only emergency messages notify. */
    public boolean shield;

    /** The ids of the messages of this session not read yet. */
    public final java.util.Set<String> unreadIds = new java.util.concurrent.CopyOnWriteArraySet<>();

    /** The bundle an app session is with, when it is one. */
    public String packageName;

    /** The session's id, its identifier. */
    public String getId() {
        return identifier;
    }

    public void setId(String id) {
        this.identifier = id;
    }

    public Session() {
    }

    public Session(String identifier, String domainId, SessionType type) {
        this.identifier = identifier;
        this.domainId = domainId;
        this.type = type;
    }

    /** A notice session whose latest message is a meeting's notice. */
    public boolean isMeetingNotice() {
        return SessionType.Notice == type && lastMessageMeetingNotice;
    }

    /** A session is valid once it has an id and a type. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(identifier) && null != type;
    }

    public int getUnreadCount() {
        return unreadIds.size();
    }

    /** Replaces (replace true) or adds to the unread ids. */
    public void setUnreadIds(java.util.Collection<String> ids, boolean replace) {
        if (replace) {
            unreadIds.clear();
        }
        if (ids != null) {
            unreadIds.addAll(ids);
        }
    }

    /** Drops these ids from the unread ones; all of them when all is true. */
    /** Takes the session's unread messages again from the unread store. */
    public void refresh() {
        setUnreadIds(com.velbevan.db.service.dao.UnreadMessageDao.getInstance().getUnreadMsgIds(identifier), true);
    }

    public void markRead(java.util.Collection<String> ids, boolean all) {
        if (all) {
            unreadIds.clear();
        } else if (ids != null) {
            unreadIds.removeAll(ids);
        }
    }

    /** A session of an organization, as opposed to one with a user, group or app. */
    public boolean isOrgSession() {
        return !TextUtils.isEmpty(orgCode);
    }

    /**
     * Whether a pin made here is shown to everyone in the chat: in a discussion each member sees the
     * pins, in a one-to-one chat they are the two users' own.
     */
    public Boolean isOwner() {
        return isDiscussion();
    }

    public boolean isDiscussion() {
        return SessionType.Discussion == type;
    }

    /** A session with an app: a light, service, native or system app. */
    public boolean isAppSession() {
        return SessionType.LightApp == type || SessionType.Service == type || SessionType.NativeApp == type || SessionType.SystemApp == type;
    }
}
