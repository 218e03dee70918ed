package com.selnotro.atwork.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;

import java.io.File;

import com.selnotro.atwork.infrastructure.utils.FileUtil;

/** A file size as the file screens show it ("1.5MB"), by FileUtil.formatFileSize. */
public final class FileSizeUtils {

    private FileSizeUtils() {
    }

    public static String formatFileSize(long size) {
        return FileUtil.formatFileSize(size);
    }

    /** formatFileSize, as the pickers name it. */
    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    /** A recorded micro video of that name (without ".mp4"). */
    public static File getVideoFile(Context context, String name) {
        return new File(getVideoPath(context, name));
    }

    public static String getVideoPath(Context context, String name) {
        return AppStorageConfig.getInstance().getMicroVideoDir(context) + name + ".mp4";
    }
}
