package com.selnotro.atwork.infrastructure.model;

/** Where a favorite, a bing or a shared item came from: a user, a group chat or an app. */
public enum SourceType {
    USER, DISCUSSION, APP;

    /** The source a session of this type is: a user chat, a group chat, or else an app's. */
    public static SourceType createFrom(SessionType sessionType) {
        if (SessionType.User == sessionType) {
            return USER;
        }
        if (SessionType.Discussion == sessionType) {
            return DISCUSSION;
        }
        return APP;
    }
}
