/*
 * Decodes a photo file and turns it upright from its EXIF orientation, optionally mirroring it.
 * Separately, compresses a bitmap by first scaling it down to a pixel budget, then lowering the
 * quality in steps of 10 until the bytes fit a budget, optionally saving the result. The two
 * methods share no state.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Reads photos upright and compresses them within pixel and byte limits. */
public class ImageShowHelper {

    /** The photo turned as its EXIF orientation says; mirrored too when asked. */
    public static Bitmap getRotatedBitmap(String path, boolean mirror) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A file that cannot be decoded gives null.
        if (null == bitmap) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped; any other orientation value leaves 0
            // degrees.
            if (ExifInterface.ORIENTATION_ROTATE_90 == orientation) {
                degrees = 90;
            } else if (ExifInterface.ORIENTATION_ROTATE_180 == orientation) {
                degrees = 180;
            } else if (ExifInterface.ORIENTATION_ROTATE_270 == orientation) {
                degrees = 270;
            }
        } catch (IOException e) {
            // Unreadable EXIF data leaves the photo unrotated.
            degrees = 0;
        }
        if (0 == degrees && !mirror) {
            // The decoded bitmap itself comes back when there is nothing to turn.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        if (mirror) {
            // The scale is applied after the rotation, so the mirror flips the already-upright
            // image left to right.
            matrix.postScale(-1, 1);
        }
        // Builds a new bitmap; the decoded one is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The bitmap shrunk to at most maxPixels pixels and compressed until it fits maxBytes; also
     * written to outputPath when one is given.
     */
    public static byte[] compressToBytes(Bitmap bitmap, String outputPath, Bitmap.CompressFormat format, int maxPixels,
                                         int maxBytes) {
        if (null == bitmap) {
            return new byte[0];
        }
        Bitmap source = bitmap;
        // long keeps width times height from overflowing int on large photos.
        long pixels = (long) bitmap.getWidth() * bitmap.getHeight();
        if (pixels > maxPixels) {
            // Both sides are scaled by the square root, because the pixel count scales by its
            // square. E.g. 4000x3000 is 12000000 pixels; with a limit of 3000000 the ratio is 0.5,
            // giving 2000x1500.
            double ratio = Math.sqrt((double) maxPixels / pixels);
            source = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio), (int) (bitmap.getHeight() * ratio), true);
        }
        int quality = 100;
        byte[] data;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            source.compress(format, quality, out);
            data = out.toByteArray();
            quality -= 10;
        } while (data.length > maxBytes && quality > 0);
        if (null != outputPath) {
            try (FileOutputStream out = new FileOutputStream(outputPath)) {
                out.write(data);
            } catch (IOException e) {
                LogUtil.e("ImageShowHelper", "can't write " + outputPath + ": " + e.getMessage());
            }
        }
        return data;
    }
}
