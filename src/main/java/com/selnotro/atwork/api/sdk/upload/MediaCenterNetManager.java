package com.selnotro.atwork.api.sdk.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.json.ResponseJsonFields;
import com.selnotro.atwork.api.sdk.net.request.HttpRequestBuilder;
import com.selnotro.atwork.api.sdk.net.request.RequestBuilder2;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.w6s.AppContextHolder;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's media transfers with the server's media center: download addresses, downloads kept
 * track of by key (so a second request for the same media is not started while one runs), and
 * uploads tracked by id, whose progress and outcome reach the listeners registered for that id on
 * the main thread.
 */
public class MediaCenterNetManager {

    /** What an upload carries (HttpRequestBuilder.setType). */
    public static final String FILE = "file";
    public static final String COMMON_FILE = "common_file";
    public static final String FULL_IMAGE = "full_image";
    public static final String THUMB_IMAGE = "thumb_image";
    public static final String UPLOAD_TYPE_FILE = FILE;
    public static final String UPLOAD_TYPE_COMMON_FILE = COMMON_FILE;

    /** An empty upload address: the upload goes to the media center (see defaultUploadUrl). */
    public static final String UPLOAD_URL = "";

    public static final ExecutorService MEDIA_EXECUTOR = Executors.newFixedThreadPool(3);
    public static final ExecutorService UPLOAD_EXECUTOR = Executors.newFixedThreadPool(3);
    public static final ExecutorService downloadExecutor = Executors.newFixedThreadPool(3);

    /** The listeners of uploads in progress. */
    public static final List<UploadTask> sMediaUploadListenerList = new Vector<>();
    private static final List<DownloadListener> downloadListeners = new Vector<>();
    /** id -> type of the uploads in progress */
    private static final Map<String, UploadType> uploading = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Keys of downloads in progress. */
    public static final Set<String> downloadingKeys = ConcurrentHashMap.newKeySet();

    /** The manager's state is all static, so an instance holds nothing of the context it is made with. */
    public MediaCenterNetManager(Context context) {
    }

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
            return getFilePath();
        }

        /** The new-bing screen names its upload's id so. */
        default String getFilePath() {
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
            onUploadProgress(percentage);
        }

        default void onUploadProgress(double percentage) {
        }

        default void onSuccess(String mediaInfo) {
            uploadSuccess(mediaInfo);
        }

        default void uploadSuccess(String mediaInfo) {
            onUploadSuccess(mediaInfo);
        }

        default void onUploadSuccess(String mediaInfo) {
        }

        default void onFailure(int errorCode, String errorMsg, boolean doRefresh) {
            uploadFailed(errorCode, errorMsg, doRefresh);
        }

        default void uploadFailed(int errorCode, String errorMsg, boolean doRefresh) {
            onUploadFailed(errorCode, errorMsg, doRefresh);
        }

        default void onUploadFailed(int errorCode, String errorMsg, boolean doRefresh) {
        }
    }

    /** A listener of one upload, by task id (the upload's id). */
    public interface MediaUploadListener {
        String getTaskId();

        default UploadType getType() {
            return UploadType.COMMON_FILE;
        }

        default void onProgress(double percentage) {
        }

        default void onSuccess(String mediaId) {
        }

        /** status 0 with the reply when done, else the error status; fileExist: the file was there to send. */
        default void onFinish(int status, String response, boolean fileExist) {
        }
    }

    /** Answers a media id check: the id to send, or "" when the media is not on the server. */
    public interface UploadCallback {
        void onResult(String resourceId);
    }

    /** A listener of one download, by key. */
    public interface DownloadListener {
        String getKeyId();

        void onDownloadProgress(double progress, double max);

        void onDownloadSuccess();

        void onDownloadFailed(int errorCode, String errorMsg, boolean hasPermission);
    }

    // ---- uploads

    public static void uploadFile(Context context, HttpRequestBuilder request) {
        upload(context, request);
    }

    public static void startUpload(Context context, HttpRequestBuilder request) {
        upload(context, request);
    }

    /** A full-size image of a message, by its delivery id. */
    public static void uploadFullImage(Context context, String deliveryId, String filePath) {
        upload(context, HttpRequestBuilder.newBuilder().setType(FULL_IMAGE).setMsgId(deliveryId).setFilePath(filePath).setOriginal(true));
    }

    /**
     * Uploads in the background. Listeners of the upload's id hear its progress (0..100), then
     * onSuccess with the new media id, or onFailure with the status and error.
     */
    public static void upload(Context context, HttpRequestBuilder request) {
        final String id = request.getRequestId();
        uploading.putIfAbsent(id, typeOf(request.getType()));
        final Context appContext = context.getApplicationContext();
        UPLOAD_EXECUTOR.execute(() -> {
            String url = request.getUrl() == null || request.getUrl().isEmpty()
                    ? MediaCenterHttpURLConnectionUtil.defaultUploadUrl(appContext) : request.getUrl();
            HttpResult result = MediaCenterHttpURLConnectionUtil.getInstance().upload(RequestBuilder2.newRequest()
                    .setMediaId(id).setUrl(url).setFilePath(request.getFilePath())
                    .setProgressListener((percentage, total) -> MAIN.post(() -> {
                        for (UploadTask task : tasksOf(id)) {
                            task.onProgress(percentage, total);
                        }
                    })));
            boolean done = result.isNetSuccess() && 0 == ResponseJsonFields.getStatus(result.responseText);
            String mediaId = done ? mediaIdOf(result.responseText) : null;
            MAIN.post(() -> {
                uploading.remove(id);
                for (UploadTask task : tasksOf(id)) {
                    if (done) {
                        task.onSuccess(mediaId);
                    } else {
                        task.onFailure(result.isNetSuccess() ? ResponseJsonFields.getStatus(result.responseText) : result.statusCode,
                                result.error, true);
                    }
                }
            });
        });
    }

    private static String mediaIdOf(String reply) {
        try {
            return new org.json.JSONObject(reply).getJSONObject("result").optString("id");
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    private static UploadType typeOf(String type) {
        if (FULL_IMAGE.equals(type) || THUMB_IMAGE.equals(type)) {
            return UploadType.CHAT_IMAGE;
        }
        return FILE.equals(type) ? UploadType.CHAT_FILE : UploadType.COMMON_FILE;
    }

    private static List<UploadTask> tasksOf(String id) {
        List<UploadTask> tasks = new java.util.ArrayList<>();
        synchronized (sMediaUploadListenerList) {
            for (UploadTask task : sMediaUploadListenerList) {
                if (id != null && id.equals(task.getUploadId())) {
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }

    public static void registerUpload(String id, UploadType type) {
        uploading.put(id, type);
    }

    public static boolean isUploading(String id) {
        return id != null && (uploading.containsKey(id) || MediaCenterHttpURLConnectionUtil.uploadingMap.containsKey(id));
    }

    public static void cancelUpload(String id) {
        MediaCenterHttpURLConnectionUtil.getInstance().cancelUpload(id);
        uploading.remove(id);
    }

    /** Cancels the upload of the file at filePath. */
    public static void cancelTask(String filePath) {
        for (Map.Entry<String, RequestBuilder2> upload : MediaCenterHttpURLConnectionUtil.uploadingMap.entrySet()) {
            if (filePath != null && filePath.equals(upload.getValue().getUploadPath())) {
                cancelUpload(upload.getKey());
            }
        }
    }

    public static void clearUploadRecord(String id) {
        uploading.remove(id);
    }

    public static void removeUploadingMedia(String id) {
        uploading.remove(id);
    }

    public static void addUploadListener(UploadTask task) {
        sMediaUploadListenerList.add(task);
    }

    public static void registerTask(UploadTask task) {
        addUploadListener(task);
    }

    public static void addMediaUploadListener(UploadTask task) {
        addUploadListener(task);
    }

    /** The listener hears the upload with its task id. */
    public static void addMediaUploadListener(MediaUploadListener listener) {
        addUploadListener(new UploadTask() {
            @Override
            public UploadType getType() {
                return listener.getType();
            }

            @Override
            public String getUploadId() {
                return listener.getTaskId();
            }

            @Override
            public void onProgress(double percentage) {
                listener.onProgress(percentage);
            }

            @Override
            public void onSuccess(String mediaId) {
                listener.onSuccess(mediaId);
                listener.onFinish(0, mediaId, true);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, boolean doRefresh) {
                listener.onFinish(errorCode, errorMsg, true);
            }
        });
    }

    public static void removeUploadListener(UploadTask task) {
        sMediaUploadListenerList.remove(task);
    }

    public static void unregisterTask(UploadTask task) {
        removeUploadListener(task);
    }

    public static void removeMediaUploadListener(UploadTask task) {
        removeUploadListener(task);
    }

    public static void removeMediaUploadListenerById(String id) {
        sMediaUploadListenerList.removeAll(tasksOf(id));
    }

    /** The listener of that upload id and type, or null. */
    public static UploadTask getUploadListener(String id, UploadType type) {
        for (UploadTask task : tasksOf(id)) {
            if (task.getType() == type) {
                return task;
            }
        }
        return null;
    }

    public static UploadTask getUploadTask(String id, UploadType type) {
        return getUploadListener(id, type);
    }

    public static UploadTask findTask(String id, UploadType type) {
        return getUploadListener(id, type);
    }

    public static UploadTask getMediaUploadListener(String id, UploadType type) {
        return getUploadListener(id, type);
    }

    /** Asks the server whether the media is there; the callback gets its id, or "" (main thread). */
    public static void checkMediaId(Context context, String mediaId, UploadCallback callback) {
        String url = String.format(UrlConstantManager.getInstance().getMediaInfoUrl(), mediaId, FILE,
                com.selnotro.atwork.infrastructure.support.AtworkConfig.DOMAIN_ID,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        MEDIA_EXECUTOR.execute(() -> {
            HttpResult result = com.selnotro.atwork.api.sdk.net.HttpClient2.getInstance().get(url);
            boolean there = result.isNetSuccess() && 0 == ResponseJsonFields.getStatus(result.responseText);
            MAIN.post(() -> callback.onResult(there ? mediaId : ""));
        });
    }

    // ---- downloads

    public static void addDownloadListener(DownloadListener listener) {
        downloadListeners.add(listener);
    }

    public static void removeDownloadListener(DownloadListener listener) {
        downloadListeners.remove(listener);
    }

    private static List<DownloadListener> downloadListenersOf(String key) {
        List<DownloadListener> listeners = new java.util.ArrayList<>();
        synchronized (downloadListeners) {
            for (DownloadListener listener : downloadListeners) {
                if (key != null && key.equals(listener.getKeyId())) {
                    listeners.add(listener);
                }
            }
        }
        return listeners;
    }

    /** The address a media id is downloaded from, with the signed-in user's token. */
    public static String getDownloadUrl(Context context, String mediaId) {
        return String.format(UrlConstantManager.getInstance().getMediaDownloadUrl(true), mediaId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
    }

    public static boolean isDownloading(String key) {
        return key != null && downloadingKeys.contains(key);
    }

    /**
     * Downloads mediaId into filePath on the calling thread, tracked under key; the download
     * listeners of key hear its progress and outcome on the main thread.
     */
    public static HttpResult syncDownloadFile(String mediaId, String key, String filePath) {
        downloadingKeys.add(key);
        try {
            HttpResult result = MediaCenterHttpURLConnectionUtil.getInstance().download(RequestBuilder2.newBuilder()
                    .id(key)
                    .url(getDownloadUrl(AppContextHolder.getAppContext(), mediaId))
                    .path(filePath)
                    .setProgressListener((percentage, total) -> MAIN.post(() -> {
                        for (DownloadListener listener : downloadListenersOf(key)) {
                            listener.onDownloadProgress(percentage, 100d);
                        }
                    })));
            MAIN.post(() -> {
                for (DownloadListener listener : downloadListenersOf(key)) {
                    if (result.isNetSuccess()) {
                        listener.onDownloadSuccess();
                    } else {
                        listener.onDownloadFailed(result.statusCode, result.error, 403 != result.httpStatus);
                    }
                }
            });
            return result;
        } finally {
            downloadingKeys.remove(key);
        }
    }
}
