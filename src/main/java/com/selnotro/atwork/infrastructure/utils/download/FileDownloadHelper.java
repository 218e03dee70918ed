package com.selnotro.atwork.infrastructure.utils.download;

/**
 * Callbacks of the file download helpers.
 */
public class FileDownloadHelper {

    /** Gets the local path of a file once it is known. */
    public interface FilePathCallback {
        void onFilePath(String filePath);
    }
}
