/*
 * Builds a Uri for a local file: a FileProvider content Uri on Android 7.0 (API 24) and later,
 * where file Uris can no longer be exposed to other apps, and a plain file Uri before that.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriUtil {

    /**
     * Must match the authority of the provider declared in the manifest, or getUriForFile throws.
     */
    private static String getAuthority(Context context) {
        return AppInfoUtil.getPackageName(context) + ".fileProvider";
    }

    public static Uri getFileUri(Context context, File file) {
        //判断版本大于等于7.0
        if (Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
            return getFileProviderUri(context, file);

        } else {
            return Uri.fromFile(file);
        }
    }

    public static Uri getFileProviderUri(Context context, File file) {
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }
}
