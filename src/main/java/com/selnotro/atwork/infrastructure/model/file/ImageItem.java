package com.selnotro.atwork.infrastructure.model.file;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

import java.util.Locale;

/** A picture: a local image file, or an image message of a chat. */
public class ImageItem extends MediaItem {

    /** A chat picture says itself whether it is a GIF; a local file tells by its extension. */
    public boolean isGif() {
        if (message instanceof ImageChatMessage) {
            return ((ImageChatMessage) message).isGif;
        }
        return null != filePath && filePath.toLowerCase(Locale.ROOT).endsWith(".gif");
    }
}
