package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/** A chat message whose media is kept on this device under its key id once downloaded. */
public interface MediaChatMessage {

    /** The id the local copy is kept under (the message's delivery id). */
    String getKeyId();

    String getMediaId();
}
