package com.selnotro.atwork.infrastructure.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** Encodes, decodes, scales and measures bitmaps. */
public class BitmapUtil {

    /** The longest side {@link #scale} keeps. */
    public static final int MAX_SIDE = 1280;

    /** What an image file is: its byte size, pixel size and mime type. */
    public static class ImageMeta {
        public long size;
        public int width;
        public int height;
        public String type;
    }

    public static ImageMeta getImageInfo(File file) {
        ImageMeta meta = new ImageMeta();
        if (null == file || !file.exists()) {
            return meta;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        meta.size = file.length();
        meta.width = options.outWidth;
        meta.height = options.outHeight;
        meta.type = options.outMimeType;
        return meta;
    }

    public static Bitmap decodeBitmap(byte[] data) {
        return null == data || 0 == data.length ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap decodeFile(String path) {
        return null == path ? null : BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeFile(File file) {
        return null == file ? null : decodeFile(file.getPath());
    }

    /** The bitmap as PNG. */
    public static byte[] toByteArray(Bitmap bitmap) {
        return bitmapToBytes(bitmap, false);
    }

    /** The bitmap as JPEG when asked, else PNG, at full quality. */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean jpeg) {
        if (null == bitmap) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The bitmap as JPEG, the quality lowered step by step until it fits maxBytes. */
    public static byte[] compressToBytes(Bitmap bitmap, int maxBytes) {
        if (null == bitmap) {
            return new byte[0];
        }
        int quality = 100;
        byte[] data;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 10;
        } while (data.length > maxBytes && quality > 0);
        return data;
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, int maxBytes) {
        return compressToBytes(bitmap, maxBytes);
    }

    /** The bitmap shrunk so its longest side is at most {@link #MAX_SIDE}; recycles the source when asked. */
    public static Bitmap scale(Bitmap bitmap, boolean recycleSource) {
        if (null == bitmap) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= MAX_SIDE) {
            return bitmap;
        }
        float ratio = (float) MAX_SIDE / longest;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);
        if (recycleSource && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
