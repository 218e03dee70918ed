package com.selnotro.atwork.infrastructure.model;

/**
 * Where a bing, a red envelope or a shared item comes from: a single chat or a discussion.
 */
public enum SourceType {
    USER,
    DISCUSSION;

    /** A discussion session gives DISCUSSION; every other session is a single chat. */
    public static SourceType createFrom(SessionType sessionType) {
        return SessionType.Discussion == sessionType ? DISCUSSION : USER;
    }
}
