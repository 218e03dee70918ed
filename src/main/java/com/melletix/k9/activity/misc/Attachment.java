package com.melletix.k9.activity.misc;

import android.net.Uri;

/** An attachment being added to a message: where it comes from, and its copy on the device once loaded. */
public class Attachment {
    public enum LoadingState {
        METADATA,
        COMPLETE,
        CANCELLED
    }

    public Uri uri;
    public String filePath;
    public LoadingState loadingState = LoadingState.METADATA;
}
