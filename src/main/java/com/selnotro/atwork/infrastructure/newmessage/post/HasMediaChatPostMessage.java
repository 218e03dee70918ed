package com.selnotro.atwork.infrastructure.newmessage.post;

/** A chat message that carries files kept in the media center (an image, a voice, a video, a file). */
public abstract class HasMediaChatPostMessage extends ChatPostMessage {

    /** The media ids the message refers to, none empty. */
    public abstract String[] getMedias();

    /** The ids given that are set, in order. */
    protected static String[] mediaIds(String... ids) {
        java.util.List<String> medias = new java.util.ArrayList<>();
        for (String id : ids) {
            if (null != id && !id.isEmpty()) {
                medias.add(id);
            }
        }
        return medias.toArray(new String[0]);
    }
}
