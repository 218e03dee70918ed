package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import java.io.File;

/** Where an image of a chat message is on this device. */
public final class PermissionDialogUtils {

    private PermissionDialogUtils() {
    }

    /** The message's original image, else the media file of mediaId; empty when neither is kept. */
    public static String getImagePath(Context context, String deliveryId, String mediaId) {
        String original = FileCacheUtil.getOriginalImagePath(context, deliveryId);
        if (new File(original).isFile()) {
            return original;
        }
        String media = FileCacheUtil.getCacheFilePath(context, mediaId);
        return null != mediaId && !mediaId.isEmpty() && new File(media).isFile() ? media : "";
    }
}
