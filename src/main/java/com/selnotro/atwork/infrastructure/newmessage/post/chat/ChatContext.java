package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/**
 * The media a voice playback works on: its key id (the local copy's name) and its media id (for the download).
 * A voice message is one; a screen that plays a voice outside a message hands in its own.
 */
public interface ChatContext extends MediaChatMessage {
}
