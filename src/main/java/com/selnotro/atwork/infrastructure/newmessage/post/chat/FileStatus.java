package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/** Where a message's file stands in its upload or download. */
public enum FileStatus {
    NOT_SENT, SENDING, SENDED, SEND_FAIL, SEND_CANCEL, NOT_DOWNLOAD, DOWNLOADING, DOWNLOADED, DOWNLOAD_FAIL;

    /** The status that toString() wrote. */
    public static FileStatus fromString(String name) {
        return valueOf(name);
    }
}
