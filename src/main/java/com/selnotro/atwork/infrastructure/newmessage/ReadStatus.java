package com.selnotro.atwork.infrastructure.newmessage;

/** Whether a received message was read: not yet, on this device only, or known to the server. */
public enum ReadStatus {
    Unread,
    LocalRead,
    AbsolutelyRead;

    /** The value kept in the database. */
    public int intValue() {
        return ordinal();
    }

    /** The status of a stored value; unread when it is none of them. */
    public static ReadStatus fromIntValue(int value) {
        for (ReadStatus status : values()) {
            if (status.intValue() == value) {
                return status;
            }
        }
        return Unread;
    }
}
