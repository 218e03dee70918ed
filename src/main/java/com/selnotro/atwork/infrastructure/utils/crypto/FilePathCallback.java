package com.selnotro.atwork.infrastructure.utils.crypto;

/**
 * Where the app's stored data is read from. This build keeps files and databases plain: a file
 * path resolves to itself and the databases open without a key.
 */
public class FilePathCallback {

    /** Told the readable path of a file once it is resolved. */
    public interface Callback {
        void onFilePathResolved(String filePath);
    }

    /** Told the local path of a file once it is downloaded. */
    public interface FileCallback {
        void onFileReady(String path);
    }

    /**
     * The key the databases are opened with; empty, as they are not encrypted.
     */
    public static String getDatabaseKey() {
        return "";
    }

    /**
     * The path to read the stored file at; the file itself, as files are stored plain.
     */
    public static String resolvePath(String path) {
        return path;
    }
}
