package com.selnotro.atwork.infrastructure.model;

/** Where something was shared from: a chat with a user, or a discussion. */
public enum SourceType {
    USER, DISCUSSION;

    /** The source of a chat session: a discussion's, else a user's. */
    public static SourceType createFrom(SessionType sessionType) {
        return SessionType.Discussion == sessionType ? DISCUSSION : USER;
    }
}
