/*
 * Maps each kind of app file to a folder path. Shared folders sit directly under the root from
 * AtWorkDirUtils, and per-user folders sit under "user/<username>/". Every getter goes through
 * dir(), which creates the folder on each call and returns its absolute path with a trailing
 * separator. The Context parameters are not read, and several getters are second names for the
 * same folder.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import java.io.File;

/**
 * Where each kind of file is kept: folders under {@link AtWorkDirUtils}' root, per user where
 * the files belong to one. Folder paths end with a separator and are created when asked for.
 */
public class AppStorageConfig {

    /** Which storage holds the app's files, shown in the device info log. */
    public static String storage = "app files";

    private static final AppStorageConfig sInstance = new AppStorageConfig();

    public static AppStorageConfig getInstance() {
        return sInstance;
    }

    /**
     * mkdirs is called every time and its result is ignored, so the path comes back even when the
     * folder could not be made.
     */
    private static String dir(String path) {
        File dir = new File(path);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    private String root(String name) {
        // The root already ends with a separator, so the name is appended directly; root("image")
        // gives "<root>image/".
        return dir(AtWorkDirUtils.getInstance().getAtWorkDir() + name);
    }

    private String userDir(String username, String name) {
        // For the user "u" and the name "app" this gives "<root>user/u/app/".
        return dir(AtWorkDirUtils.getInstance().getAtWorkDir() + "user" + File.separator + username + File.separator + name);
    }

    public String getDbPath() {
        return root("db");
    }

    public String getImagePath(Context context) {
        return root("image");
    }

    public String getImageDirPath(Context context) {
        return getImagePath(context);
    }

    public String getMediaDirPath(Context context) {
        return root("media");
    }

    public String getMicroVideoDir(Context context) {
        return root("microvideo");
    }

    public String getVideoDirPath(Context context) {
        return root("video");
    }

    public String getVideoDirectory(Context context) {
        return getVideoDirPath(context);
    }

    public String getAudioDir(Context context) {
        return root("audio");
    }

    public String getMultipartDir(Context context) {
        return root("multipart");
    }

    public String getFilesPath(Context context) {
        return root("files");
    }

    public File getFileDir(Context context) {
        // The folder "file" is the same one getFilePath uses; File drops the trailing separator.
        return new File(root("file"));
    }

    public String getImageDir(String username) {
        return userDir(username, "image");
    }

    public String getFileDir(String username) {
        return userDir(username, "file");
    }

    public String getFilePath(Context context, String mediaId) {
        // Only the folder is created; the returned path names a file that may not exist yet.
        return root("file") + mediaId;
    }

    public String getMailAttachmentPath(Context context) {
        return root("mail" + File.separator + "attachment");
    }

    public String getAppDownloadPath(String username) {
        return userDir(username, "app");
    }

    public String getDocDownloadDir(String username, String dirName) {
        // dirName may hold separators, and mkdirs then creates every level below "doc".
        return userDir(username, "doc" + File.separator + dirName);
    }

    public String getDocPath(String username, String dist) {
        return getDocDownloadDir(username, dist);
    }

    public String getUserDocDir(String username, String dist) {
        return getDocDownloadDir(username, dist);
    }

    public String getUserDocPath(String username, String dist) {
        return getDocDownloadDir(username, dist);
    }

    public String getStickerDirectory(String categoryId) {
        return root("sticker" + File.separator + categoryId);
    }

    public String getStickerPath(String themeName, String stickerName) {
        // themeName is used as the category id, so this matches getStickerThumbFile for the same
        // category.
        return getStickerDirectory(themeName) + stickerName;
    }

    public String getStickerFilePath(String themeName, String stickerName) {
        return getStickerPath(themeName, stickerName);
    }

    public String getStickerThumbFile(String categoryId, String thumbName) {
        return getStickerDirectory(categoryId) + thumbName;
    }

    /** The sticker's address on the sticker server. */
    public String getStickerImageUrl(Context context, String baseUrl, String categoryId, String stickerId) {
        String base = null == baseUrl ? "" : baseUrl;
        // A separator is added only when base is non-empty and lacks a trailing "/": "s" or "s/"
        // with category "c" and sticker "k" give "s/c/k", while a null or empty base gives "c/k".
        return base + (base.endsWith("/") || base.isEmpty() ? "" : "/") + categoryId + "/" + stickerId;
    }
}
