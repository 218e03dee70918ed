package com.selnotro.atwork.infrastructure.model.dropbox;

import com.google.gson.annotations.SerializedName;

/**
 * A file the user shared from the cloud disk, or, when p is set, the header of a day on the share
 * list (g is then that day's start). The user's shares are kept in TempDropboxShareStore as the
 * server's JSON.
 */
public class ShareItem {

    @SerializedName("share_id")
    public String shareId;

    @SerializedName("file_name")
    public String fileName;

    @SerializedName("share_time")
    public long shareTime;

    /** True for a day's header row. */
    public transient boolean p;

    /** A header's day, its first moment in milliseconds. */
    public transient long g;
}
