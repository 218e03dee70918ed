package com.selnotro.atwork.utils;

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
}
