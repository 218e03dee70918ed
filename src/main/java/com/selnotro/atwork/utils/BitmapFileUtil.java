package com.selnotro.atwork.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.selnotro.atwork.infrastructure.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes bitmaps to files. */
public final class BitmapFileUtil {

    private BitmapFileUtil() {
    }

    /** Writes the bitmap as a JPEG to the path, making its folder; false when it can't. */
    public static boolean saveBitmap(Context context, String path, Bitmap bitmap) {
        File file = new File(path);
        if (null != file.getParentFile()) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtil.e("BitmapFileUtil", "can't write " + path + ": " + e.getMessage());
            return false;
        }
    }
}
