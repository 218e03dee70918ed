package com.selnotro.atwork.api.sdk.upload;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.net.request.RequestBuilder2;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.w6s.AppContextHolder;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's media transfers with the server's media center: download addresses, downloads kept
 * track of by key (so a second request for the same media is not started while one runs), and the
 * executor uploads run on.
 */
public class MediaCenterNetManager {

    public static final ExecutorService MEDIA_EXECUTOR = Executors.newFixedThreadPool(3);

    /** Keys of downloads in progress. */
    public static final Set<String> downloadingKeys = ConcurrentHashMap.newKeySet();

    /** Progress and outcome of one upload; percentage runs 0..100 of total bytes. */
    public interface TransferListener {
        void onProgress(double percentage, double total);

        void onSuccess();

        void onFailed(int errorCode, String errorMsg, boolean doRefreshView);
    }

    /** What an upload carries; listeners are looked up by id and type. */
    public enum UploadType {
        CHAT_FILE, CHAT_IMAGE, VOICE, MICRO_VIDEO, COMMON_FILE
    }

    /** Something that runs an upload and is told its progress (percentage 0..100 of total bytes). */
    public interface UploadWorker {
        void onProgress(double percentage, double total);
    }

    /**
     * A listener of one upload. Callers name its methods in several ways; each default hands on to
     * the other name, so an implementation overrides the names it uses.
     */
    public interface UploadTask {
        UploadType getType();

        default String getUploadId() {
            return getDeliveryId();
        }

        default String getDeliveryId() {
            return getMsgId();
        }

        default String getMsgId() {
            return null;
        }

        /** percentage 0..100 of total bytes, as MediaCenterHttpURLConnectionUtil reports it. */
        default void onProgress(double percentage, double total) {
            onProgress(percentage);
        }

        default void onProgress(double percentage) {
            uploadProgress(percentage);
        }

        default void uploadProgress(double percentage) {
        }

        default void onSuccess(String mediaInfo) {
            uploadSuccess(mediaInfo);
        }

        default void uploadSuccess(String mediaInfo) {
        }

        default void onFailure(int errorCode, String errorMsg, boolean doRefresh) {
            uploadFailed(errorCode, errorMsg, doRefresh);
        }

        default void uploadFailed(int errorCode, String errorMsg, boolean doRefresh) {
        }
    }

    /** The address a media id is downloaded from, with the signed-in user's token. */
    public static String getDownloadUrl(Context context, String mediaId) {
        return String.format(UrlConstantManager.getInstance().getMediaDownloadUrl(true), mediaId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
    }

    public static boolean isDownloading(String key) {
        return key != null && downloadingKeys.contains(key);
    }

    /** Downloads mediaId into filePath on the calling thread, tracked under key. */
    public static HttpResult syncDownloadFile(String mediaId, String key, String filePath) {
        downloadingKeys.add(key);
        try {
            return MediaCenterHttpURLConnectionUtil.getInstance().download(RequestBuilder2.newBuilder()
                    .id(key)
                    .url(getDownloadUrl(AppContextHolder.getAppContext(), mediaId))
                    .path(filePath));
        } finally {
            downloadingKeys.remove(key);
        }
    }
}
