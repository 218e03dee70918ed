/*
 * Works out the file path of an image that comes back from a crop or pick screen. putCropExtras
 * stores a fallback output path and the source Uri in the launching Intent. getCroppedImagePath
 * reads them back from the result Intent and tries three sources in turn: a result Uri that
 * differs from the stored one, then a "data" bitmap extra written to a new file, then the stored
 * output path.
 */
package com.selnotro.atwork.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.UriPathUtil;

public class CropResultHelper {

    public static void putCropExtras(Intent intent, String outputPath, Uri originalUri) {
        intent.putExtra("crop_output", outputPath);
        intent.putExtra("original_uri", originalUri);
    }

    public static String getCroppedImagePath(Context context, Intent data) {
        Uri resultUri = data.getData();
        Uri originalUri = data.getParcelableExtra("original_uri");
        String path = "";

        // When the result Uri equals the stored original, it is not taken as a new image, so the
        // bitmap extra is tried instead.
        if (isNewImageSelected(resultUri, originalUri)) {
            path = UriPathUtil.getPathFromUri(context, resultUri);
        } else {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bm = extras.getParcelable("data");
                if (bm != null) {
                    String avatarPath = AppStorageConfig.getInstance().getImageDirPath(context);
                    // The millisecond prefix gives each save its own file name, so a later avatar
                    // does not overwrite an earlier one.
                    String fileName = System.currentTimeMillis() + "_avatar.jpg";
                    path = avatarPath + fileName;
                    BitmapFileUtil.saveBitmap(context, path, bm);
                }
            }
        }

        // Reached when the Uri resolved to an empty path or no bitmap was present; the result is
        // null if crop_output was never put.
        if (StringUtils.isEmpty(path)) {
            path = data.getStringExtra("crop_output");
        }

        return path;
    }

    /**
     * A null result Uri never counts as new, and a missing original means any non-null result Uri
     * counts as new.
     */
    private static boolean isNewImageSelected(Uri resultUri, @Nullable Uri originalUri) {
        if (resultUri == null) return false;
        if (originalUri == null) return true;
        return !originalUri.equals(resultUri);
    }
}
