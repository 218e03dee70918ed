package com.selnotro.atwork.infrastructure.newmessage;

import java.io.Serializable;

/**
 * A message of the socket protocol. Chat messages are kept in one table a chat (or a kind of
 * message, such as "bing_message"), whose name this class derives.
 */
public abstract class Message implements Serializable {

    public static final String TABLE_PREFIX = "message_";

    /** The message's type in the socket protocol (the high four bits of a frame's first byte). */
    public abstract int getMsgType();

    /**
     * The table that keeps the messages of this chat or kind: "message_" and the name, each character
     * that SQL takes only in a quoted name (such as the '-' of "u-bob") written as '_'.
     */
    public static String getMessageTableName(String name) {
        return TABLE_PREFIX + name.replaceAll("\\W", "_");
    }
}
