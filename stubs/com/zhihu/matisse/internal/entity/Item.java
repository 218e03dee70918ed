package com.zhihu.matisse.internal.entity;

import android.net.Uri;

/** Stand-in for Matisse's Item (shortened names, not served): a picked image; a gives its content URI. */
public class Item {
    private final Uri uri;

    public Item(Uri uri) {
        this.uri = uri;
    }

    public Uri a() {
        return uri;
    }
}
