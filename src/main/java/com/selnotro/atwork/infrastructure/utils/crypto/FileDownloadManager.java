package com.selnotro.atwork.infrastructure.utils.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.w6s.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Resolves the local path of a downloaded or picked file. Files are kept as they are (the
 * download config says whether downloads would be encrypted; this build keeps them plain), so a
 * path resolves to itself; {@link #copyFileToCache} makes a private copy for uploads.
 */
public class FileDownloadManager {

    /** How downloaded files are kept. */
    public static class DownloadConfig {
        public final boolean encrypted;

        public DownloadConfig(boolean encrypted) {
            this.encrypted = encrypted;
        }
    }

    private static final FileDownloadManager sInstance = new FileDownloadManager();

    private DownloadConfig downloadConfig = new DownloadConfig(false);

    public static FileDownloadManager getInstance() {
        return sInstance;
    }

    public void setDownloadConfig(DownloadConfig config) {
        downloadConfig = null == config ? new DownloadConfig(false) : config;
    }

    /** The path to read the file from; the flag asks for a decrypted copy of an encrypted file. */
    public String getFilePath(String path, boolean decrypt) {
        return path;
    }

    /** Hands the path to read the file from to the callback. */
    public void getFilePath(String path, boolean decrypt, com.selnotro.atwork.infrastructure.utils.download.FileDownloadHelper.FilePathCallback callback) {
        callback.onFilePath(getFilePath(path, decrypt));
    }

    /** Hands the path to read the file from to the callback once it is ready there. */
    public void download(String path, boolean decrypt, FilePathCallback.FileCallback callback) {
        callback.onFileReady(getFilePath(path, decrypt));
    }

    public String getLocalPath(String path, boolean decrypt) {
        return getFilePath(path, decrypt);
    }

    public String getRealPath(String path, boolean decrypt) {
        return getFilePath(path, decrypt);
    }

    public String getCompatiblePath(String path, boolean decrypt) {
        return getFilePath(path, decrypt);
    }

    public String resolvePath(String path, boolean decrypt) {
        return getFilePath(path, decrypt);
    }

    public File getLocalFile(String path, boolean decrypt) {
        String localPath = getFilePath(path, decrypt);
        return TextUtils.isEmpty(localPath) ? null : new File(localPath);
    }

    /** A file that was uploaded stays where it is. */
    public void onFileUploaded(String path) {
    }

    /** Copies the file into the app's cache and returns the copy's path, null on failure. */
    public String copyFileToCache(String path, boolean decrypt) {
        String source = getFilePath(path, decrypt);
        if (TextUtils.isEmpty(source) || !new File(source).isFile()) {
            return null;
        }
        Context context = AppContextHolder.getContext();
        File target = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + new File(source).getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            target.delete();
            return null;
        }
        return target.getAbsolutePath();
    }
}
