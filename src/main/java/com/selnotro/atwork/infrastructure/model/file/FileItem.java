package com.selnotro.atwork.infrastructure.model.file;

import java.io.Serializable;
import java.util.List;

/** A folder of media on the device (an album): its name and the media in it. */
public class FileItem implements Serializable {

    private String name;

    private List<MediaItem> mediaItemList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MediaItem> getMediaItemList() {
        return mediaItemList;
    }

    public void setMediaItemList(List<MediaItem> mediaItemList) {
        this.mediaItemList = mediaItemList;
    }
}
