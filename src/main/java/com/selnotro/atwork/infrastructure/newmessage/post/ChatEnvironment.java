package com.selnotro.atwork.infrastructure.newmessage.post;

/** Where a chat message is shown: in its chat, inside a multipart message, or in the favorites. */
public enum ChatEnvironment {
    CHAT, MULTIPART, FAVORITE
}
