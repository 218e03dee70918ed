package com.selnotro.atwork.infrastructure.newmessage;

/** Where a chat message is on its way out, or whether it was taken back or hidden. */
public enum ChatStatus {
    Sending,
    Sended,
    Not_Send,
    Reject,
    UnDo,
    Hide;

    /** The value kept in the database. */
    public int intValue() {
        return ordinal();
    }

    /** The status of a stored value; sent when it is none of them. */
    public static ChatStatus fromIntValue(int value) {
        for (ChatStatus status : values()) {
            if (status.intValue() == value) {
                return status;
            }
        }
        return Sended;
    }
}
