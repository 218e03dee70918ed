package com.selnotro.atwork.infrastructure.model.file;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.io.Serializable;

/** A picture or video picked, previewed or listed: a local file, or the chat message that holds it. */
public abstract class MediaItem implements Serializable {

    /** Keys a selection (the file's id in the media store, or the message's id). */
    public String identifier;

    public String filePath;

    public String thumbnailPath;

    public String title;

    public long size;

    public boolean isSelected;

    /** The chat message the item shows, when it comes from a chat rather than a local file. */
    public ChatPostMessage message;
}
