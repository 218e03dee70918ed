/*
 * Resolves a Uri to a filesystem path, using the Uri's own path when FileUtil.isValidPath accepts
 * it and otherwise querying the content resolver.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriPathUtil {

    public static String getPathFromUri(Context context, Uri uri) {
        String targetPath = uri.getPath();
        if(!FileUtil.isValidPath(targetPath)) {
            targetPath = queryDataPath(context, uri);
        }

        return targetPath;
    }

    /**
     * Reads the media DATA column from the first row; any exception, including a null cursor,
     * leaves the empty string, and an opened cursor is closed in finally.
     */
    public static String queryDataPath(Context context, Uri uri) {

        String result = "";
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };

            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(columnIndex);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(null != cursor) {
                cursor.close();
            }
        }
        return result;
    }
}
