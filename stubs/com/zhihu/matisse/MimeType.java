package com.zhihu.matisse;

/** Stand-in for MimeType of a library that no registry serves. */
public enum MimeType {
    ;
    public static void ofImage() {}
}
