package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.app.AppBundles;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where each native app bundle stands on this device: downloaded, installed or neither, by
 * bundle id. The app list reads it to show a bundle's state.
 */
public class NativeAppDownloadManager {

    public enum DownLoadStatus {
        STATUS_NOT_DOWNLOAD,
        STATUS_DOWNLOADING,
        STATUS_DOWNLOADED_NOT_INSTALL,
        STATUS_INSTALLED
    }

    /** One bundle's download record. */
    public static class DownloadAppInfo {
        public final AppBundles bundle;
        public DownLoadStatus status = DownLoadStatus.STATUS_NOT_DOWNLOAD;

        public DownloadAppInfo(Context context, AppBundles bundle) {
            this.bundle = bundle;
        }
    }

    private static final NativeAppDownloadManager INSTANCE = new NativeAppDownloadManager();

    public final Map<String, DownloadAppInfo> downloadInfoMap = new ConcurrentHashMap<>();

    public static NativeAppDownloadManager getInstance() {
        return INSTANCE;
    }
}
