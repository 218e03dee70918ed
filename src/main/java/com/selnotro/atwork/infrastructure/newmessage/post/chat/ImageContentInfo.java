package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One image of a message that holds several (an annotated image): its media and size. */
public class ImageContentInfo implements Serializable {

    @Expose
    @SerializedName("media_id")
    public String mediaId = "";

    @Expose
    @SerializedName("info")
    public ImageChatMessage.ImageInfo info = new ImageChatMessage.ImageInfo();

    /** This image as the image message that message.getImageContentInfoMessages() holds for it. */
    public ImageChatMessage transformImageChatMessage(AnnoImageChatMessage message) {
        int index = message.contentInfos.indexOf(this);
        if (index < 0) {
            return null;
        }
        return (ImageChatMessage) message.getImageContentInfoMessages().get(index);
    }
}
