package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/** What a multipart message bundles: chat messages forwarded together, or favorites. */
public enum MultipartType {
    MULTIPART, FAVORITE
}
