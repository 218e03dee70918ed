package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The image files of chat messages, in the app's image folder under the message's delivery id:
 * the image shown ("<id>"), its original ("<id>_original") and its thumbnail ("<id>_thumbnail").
 * A file that is not there reads as no bytes.
 */
public final class FileCacheUtil {

    private FileCacheUtil() {
    }

    public static String getImagePath(Context context, String deliveryId) {
        return AppStorageConfig.getInstance().getImagePath(context) + deliveryId;
    }

    public static String getOriginalImagePath(Context context, String deliveryId) {
        return getImagePath(context, deliveryId) + "_original";
    }

    public static String getThumbnailPath(Context context, String deliveryId) {
        return getImagePath(context, deliveryId) + "_thumbnail";
    }

    public static byte[] readOriginalImage(Context context, String deliveryId) {
        return read(getOriginalImagePath(context, deliveryId));
    }

    public static byte[] readThumbnail(Context context, String deliveryId) {
        return read(getThumbnailPath(context, deliveryId));
    }

    public static byte[] getThumbnailBytes(Context context, String deliveryId) {
        return readThumbnail(context, deliveryId);
    }

    /** The thumbnail the message carries, else the one kept for it. */
    public static byte[] getThumbnailBytes(ImageChatMessage message) {
        if (null != message.thumbnails && 0 < message.thumbnails.length) {
            return message.thumbnails;
        }
        return readThumbnail(com.w6s.AppContextHolder.getContext(), message.deliveryId);
    }

    /** A large image's bytes brought down to BitmapUtil.MAX_SIDE; the bytes as they are when they are no image. */
    public static byte[] decodeImageData(byte[] data) {
        Bitmap bitmap = BitmapUtil.decodeBitmap(data);
        if (null == bitmap) {
            return data;
        }
        return BitmapUtil.toByteArray(BitmapUtil.scale(bitmap, true));
    }

    /** Keeps the image shown for the message; its path, or null when it could not be written. */
    public static String saveImage(Context context, String deliveryId, byte[] data) {
        return write(getImagePath(context, deliveryId), data);
    }

    public static String saveThumbnail(Context context, String deliveryId, byte[] data) {
        return write(getThumbnailPath(context, deliveryId), data);
    }

    private static byte[] read(String path) {
        return new File(path).isFile() ? FileUtil.readFile(path) : new byte[0];
    }

    private static String write(String path, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return path;
        } catch (IOException e) {
            LogUtil.error("save image failed: " + e.getMessage());
            return null;
        }
    }
}
