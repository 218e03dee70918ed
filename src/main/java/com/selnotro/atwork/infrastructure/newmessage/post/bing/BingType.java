package com.selnotro.atwork.infrastructure.newmessage.post.bing;

/** What a bing carries: a text or a voice recording (the server's content types BING_TEXT, BING_VOICE). */
public enum BingType {
    TEXT, VOICE;

    /** The type of a bing message. */
    public static BingType of(BingPostMessage message) {
        return message instanceof BingVoiceMessage ? VOICE : TEXT;
    }
}
