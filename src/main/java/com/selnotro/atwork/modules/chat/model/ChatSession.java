package com.selnotro.atwork.modules.chat.model;

import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.SessionType;

/** What a session is to be, for ChatSessionManager to find the session or open a new one. */
public class ChatSession {

    public SessionType type;

    public String title;

    /** The id of the other end (user, group, app or notice source); the session takes it as its id. */
    public String from;

    /** The id of the session it opens, the same as from. */
    public String sessionId;

    public String domainId;

    public String orgCode;

    public static ChatSession builder() {
        return new ChatSession();
    }

    public static ChatSession newInstance() {
        return builder();
    }

    /** The session's id: the other end it is with. */
    public ChatSession setIdentifier(String identifier) {
        return setFrom(identifier);
    }

    /** The name the session is shown under. */
    public String avatar;

    public ChatSession setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public ChatSession setName(String name) {
        return setTitle(name);
    }

    public ChatSession setType(SessionType type) {
        this.type = type;
        return this;
    }

    public ChatSession setTitle(String title) {
        this.title = title;
        return this;
    }

    public ChatSession setFrom(String from) {
        this.from = from;
        this.sessionId = from;
        return this;
    }

    public ChatSession setDomainId(String domainId) {
        this.domainId = domainId;
        return this;
    }

    public ChatSession setOrgCode(String orgCode) {
        this.orgCode = orgCode;
        return this;
    }

    /** The session of a one-to-one chat with a user: titled with the user's name. */
    public static ChatSession create(SessionType type, com.selnotro.atwork.infrastructure.model.user.User user) {
        return builder().setType(type).setFrom(user.userId).setTitle(user.getShowName()).setDomainId(user.domainId);
    }

    /** The session of a discussion: titled with its name, in its organization. */
    public static ChatSession create(SessionType type, Discussion discussion) {
        return builder().setType(type).setFrom(discussion.discussionId).setTitle(discussion.name)
                .setDomainId(discussion.getDomainId()).setOrgCode(discussion.orgId);
    }

    /** The session of an app's entry (a service account's): titled with its name, in its domain. */
    public static ChatSession create(SessionType type, com.selnotro.atwork.infrastructure.model.app.AppBundles bundle) {
        return builder().setType(type).setFrom(bundle.appId).setTitle(bundle.getTitle()).setDomainId(bundle.domainId);
    }

    /** The session of an app (a service account): titled with its name, in its organization. */
    public static ChatSession create(SessionType type, App app) {
        return builder().setType(type).setFrom(app.appId).setTitle(app.getTitle())
                .setDomainId(app.getDomainId()).setOrgCode(app.orgId);
    }
}
