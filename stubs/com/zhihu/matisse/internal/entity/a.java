package com.zhihu.matisse.internal.entity;

/** Stand-in for Matisse's CaptureStrategy (shortened names, not served): public or private photos, and the authority. */
public class a {
    public final boolean isPublic;
    public final String authority;

    public a(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
