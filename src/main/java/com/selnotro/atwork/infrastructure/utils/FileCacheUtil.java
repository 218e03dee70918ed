package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The chat images kept on this device, one file per message (by its delivery id) in each of
 * three folders of the app's cache: the image as shown, its thumbnail, and the original of an
 * image sent in full. Other media are kept by their id in a fourth.
 */
public final class FileCacheUtil {

    private static final String IMAGE_DIR = "chat_image";
    private static final String THUMBNAIL_DIR = "chat_thumbnail";
    private static final String ORIGINAL_DIR = "chat_original";
    private static final String MEDIA_DIR = "chat_media";

    private FileCacheUtil() {
    }

    private static File file(Context context, String dir, String id) {
        File folder = new File(context.getCacheDir(), dir);
        folder.mkdirs();
        return new File(folder, id);
    }

    public static String getImagePath(Context context, String deliveryId) {
        return file(context, IMAGE_DIR, deliveryId).getPath();
    }

    public static String getThumbnailPath(Context context, String deliveryId) {
        return file(context, THUMBNAIL_DIR, deliveryId).getPath();
    }

    /** A micro video's cover, kept where its thumbnail is. */
    public static String getVideoThumbnailPath(Context context, String name) {
        return getThumbnailPath(context, name);
    }

    public static String getOriginalImagePath(Context context, String deliveryId) {
        return file(context, ORIGINAL_DIR, deliveryId).getPath();
    }

    public static String getOriginalFile(Context context, String deliveryId) {
        return getOriginalImagePath(context, deliveryId);
    }

    public static String getThumbnailFile(Context context, String deliveryId) {
        return getThumbnailPath(context, deliveryId);
    }

    /** The image file of the message (it may not be there yet). */
    public static File getImageFile(Context context, String deliveryId) {
        return file(context, IMAGE_DIR, deliveryId);
    }

    /** Where a media of that id (or a message's own media) is kept. */
    public static String getCacheFilePath(Context context, String id) {
        return file(context, MEDIA_DIR, id).getPath();
    }

    public static byte[] getFileBytes(Context context, String id) {
        return FileUtil.readFile(getCacheFilePath(context, id));
    }

    /** Keeps the image of the message; its path, or null when it can't be written. */
    public static String saveImage(Context context, String deliveryId, byte[] bytes) {
        return write(getImagePath(context, deliveryId), bytes);
    }

    public static String saveThumbnail(Context context, String deliveryId, byte[] bytes) {
        return write(getThumbnailPath(context, deliveryId), bytes);
    }

    /** Keeps a downloaded image as the message's image. */
    public static String saveFileBytes(Context context, String deliveryId, byte[] bytes) {
        return saveImage(context, deliveryId, bytes);
    }

    public static byte[] readFileBytes(String path) {
        return FileUtil.readFile(path);
    }

    public static byte[] readThumbnail(Context context, String deliveryId) {
        return FileUtil.readFile(getThumbnailPath(context, deliveryId));
    }

    public static byte[] getThumbnail(Context context, String deliveryId) {
        return readThumbnail(context, deliveryId);
    }

    public static byte[] getThumbnailBytes(Context context, String deliveryId) {
        return readThumbnail(context, deliveryId);
    }

    /** The message's thumbnail: the one it carries, else the one kept for it. */
    public static byte[] getThumbnailBytes(ImageChatMessage message) {
        if (null != message.thumbnails && 0 < message.thumbnails.length) {
            return message.thumbnails;
        }
        return readThumbnail(com.w6s.AppContextHolder.getAppContext(), message.deliveryId);
    }

    public static byte[] readOriginalImage(Context context, String deliveryId) {
        return FileUtil.readFile(getOriginalImagePath(context, deliveryId));
    }

    /** The longest side of a thumbnail, in pixels. */
    private static final int THUMB_SIDE = 240;

    /**
     * The image file decoded: with thumb, shrunk to thumbnail size; else shrunk so its longest side
     * is at most BitmapUtil.MAX_SIDE. Null when the file is no image.
     */
    public static Bitmap createBitmap(String path, boolean thumb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxSide = thumb ? THUMB_SIDE : BitmapUtil.MAX_SIDE;
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapUtil.scale(BitmapFactory.decodeFile(path, options), true);
    }

    /** Image data of more than IMAGE_SIZE_THRESHOLD bytes re-encoded as JPEG until it fits; smaller data as it is. */
    public static byte[] compressBytes(byte[] bytes) {
        if (null == bytes || bytes.length <= AtworkConfig.IMAGE_SIZE_THRESHOLD) {
            return bytes;
        }
        Bitmap bitmap = BitmapUtil.decodeBitmap(bytes);
        return null == bitmap ? bytes : BitmapUtil.compressToBytes(bitmap, (int) AtworkConfig.IMAGE_SIZE_THRESHOLD);
    }

    /** The image file's data as it is. */
    public static byte[] getImageBytes(String path) {
        return FileUtil.readFile(path);
    }

    /** A thumbnail of the image file, as JPEG of at most CHAT_THUMB_SIZE bytes. */
    public static byte[] getThumbnailBytes(String path) {
        return BitmapUtil.compressToBytes(createBitmap(path, true), AtworkConfig.CHAT_THUMB_SIZE);
    }

    /** The file an image message uploads: the original when it is sent in full and still there, else its kept image. */
    public static String getSendImagePath(Context context, ImageChatMessage message) {
        if (message.isFullMode && !FileUtil.notExist(message.fullImgPath)) {
            return message.fullImgPath;
        }
        return getImagePath(context, message.deliveryId);
    }

    /** An image file's data as kept: images are kept as they came, so the data is the image. */
    public static byte[] decodeImageData(byte[] data) {
        return data;
    }

    private static String write(String path, byte[] bytes) {
        if (null == bytes) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
            return path;
        } catch (IOException e) {
            LogUtil.e("FileCacheUtil", "can't write " + path + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Saves the image (JPEG when jpeg, else PNG) to the phone's pictures, under fileName or a name
     * of its own when that is null; false when it could not be written.
     */
    public static boolean saveImageToGallery(Context context, byte[] bytes, String fileName, boolean jpeg) {
        String name = null != fileName ? fileName : "atwork_" + System.currentTimeMillis() + (jpeg ? ".jpg" : ".png");
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, jpeg ? "image/jpeg" : "image/png");
        values.put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, android.os.Environment.DIRECTORY_PICTURES);
        android.net.Uri uri = context.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (null == uri || null == bytes || 0 == bytes.length) {
            if (null != uri) {
                context.getContentResolver().delete(uri, null, null);
            }
            return false;
        }
        try (java.io.OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
            return true;
        } catch (IOException | NullPointerException e) {
            context.getContentResolver().delete(uri, null, null);
            return false;
        }
    }
}
