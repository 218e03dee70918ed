package com.selnotro.atwork.infrastructure.model.dropbox;

/**
 * A file the user shared from the cloud disk, or, when p is set, the header of a day on the share
 * list (g is then that day's start). The user's shares are kept as JSON in TempDropboxShareStore.
 */
public class ShareItem {

    public String shareId;

    public String fileName;

    public long shareTime;

    /** True for a day's header row. */
    public transient boolean p;

    /** A header's day, its first moment in milliseconds. */
    public transient long g;
}
