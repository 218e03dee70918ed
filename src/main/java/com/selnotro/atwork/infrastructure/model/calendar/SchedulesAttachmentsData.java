package com.selnotro.atwork.infrastructure.model.calendar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A file attached to a schedule. */
public class SchedulesAttachmentsData implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("media_id")
    public String mediaId;

    @SerializedName("size")
    public long size;

    @SerializedName("file_type")
    public String fileType;

    @SerializedName("thumbnail")
    public String thumbnail;

    public boolean isImage() {
        return null != fileType && fileType.toLowerCase().startsWith("image");
    }
}
