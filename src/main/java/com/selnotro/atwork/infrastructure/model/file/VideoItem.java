package com.selnotro.atwork.infrastructure.model.file;

/** A video: a local file, or the chat message that holds it. */
public class VideoItem extends MediaItem {

    /** Its length in milliseconds (0 when not known). */
    public long duration;

    public long getDuration() {
        return duration;
    }
}
