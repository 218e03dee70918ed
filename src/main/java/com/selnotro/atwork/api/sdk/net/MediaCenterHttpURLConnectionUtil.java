package com.selnotro.atwork.api.sdk.net;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.request.DownloadRequestBuilder;
import com.selnotro.atwork.api.sdk.net.request.HttpRequestBuilder;
import com.selnotro.atwork.api.sdk.net.request.RequestBuilder2;
import com.selnotro.atwork.api.sdk.upload.model.MediaDigest;
import com.selnotro.atwork.api.sdk.upload.model.MediaUploadResultResponseJson;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Media transfers with the app server over HttpURLConnection: downloads stream into a local file
 * (through a .tmp file, renamed when complete), uploads send a local file as multipart/form-data.
 * Both report progress and can be cancelled by request id from another thread. Every call blocks.
 */
public class MediaCenterHttpURLConnectionUtil {

    /** The unit of a chunked transfer. */
    public static final long CHUNK_SIZE = 512 * 1024;

    /** Transfers in progress, by request id; cancel* removes an entry and the transfer stops. */
    public static final Map<String, RequestBuilder2> downloadingMap = new ConcurrentHashMap<>();
    public static final Map<String, RequestBuilder2> uploadingMap = new ConcurrentHashMap<>();

    public enum DOWNLOAD_TYPE {
        ORIGINAL, THUMBNAIL, FILE, IMAGE, VOICE, VIDEO
    }

    public interface ProgressListener {
        /** percentage runs 0..100 of total bytes. */
        void onProgress(double percentage, double total);
    }

    private static final MediaCenterHttpURLConnectionUtil INSTANCE = new MediaCenterHttpURLConnectionUtil();

    public static MediaCenterHttpURLConnectionUtil getInstance() {
        return INSTANCE;
    }

    /** An upload when the request's local file exists (the file to send), otherwise a download into it. */
    public HttpResult execute(RequestBuilder2 request) {
        String uploadPath = request.getUploadPath();
        if (uploadPath != null && new File(uploadPath).isFile()) {
            return upload(request);
        }
        return download(request);
    }

    public void cancelDownload(String requestId) {
        downloadingMap.remove(requestId);
    }

    public void cancelUpload(String requestId) {
        uploadingMap.remove(requestId);
    }

    public HttpResult download(RequestBuilder2 request) {
        HttpResult httpResult = HttpResult.create();
        String id = request.getRequestId();
        downloadingMap.put(id, request);
        File target = new File(request.getLocalPath());
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = open(request.getUrl(), "GET");
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                httpResult.response(code, HttpClient2.readText(connection.getErrorStream()), connection.getResponseMessage());
                return httpResult;
            }
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (!downloadingMap.containsKey(id)) {
                        return httpResult.netFail(HttpResult.NET_FAIL, "cancelled");
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    progress(request, done, total < 0 ? done : total);
                }
            }
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                return httpResult.netFail(HttpResult.NET_FAIL, "cannot write " + target);
            }
            httpResult.response(code, "", "");
        } catch (IOException | RuntimeException e) {
            fail(httpResult, e);
        } finally {
            downloadingMap.remove(id);
            temp.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
        return httpResult;
    }

    /** Sends the file as the multipart part "file"; the reply body is kept as the result text. */
    public HttpResult upload(RequestBuilder2 request) {
        HttpResult httpResult = HttpResult.create();
        String id = request.getRequestId();
        String path = request.getUploadPath();
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return httpResult.netFail(HttpResult.NET_FAIL, "no file to upload: " + path);
        }
        uploadingMap.put(id, request);
        String boundary = "----" + UUID.randomUUID();
        String name = request.getFileName() != null ? request.getFileName() : file.getName();
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = null;
        try {
            connection = open(request.getUrl(), "POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            long total = file.length();
            connection.setFixedLengthStreamingMode(head.length + total + tail.length);
            try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
                out.write(head);
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (!uploadingMap.containsKey(id)) {
                        return httpResult.netFail(HttpResult.NET_FAIL, "cancelled");
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    progress(request, done, total);
                }
                out.write(tail);
            }
            reply(connection, httpResult);
        } catch (IOException | RuntimeException e) {
            fail(httpResult, e);
        } finally {
            uploadingMap.remove(id);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return httpResult;
    }

    public HttpResult downloadFile(DownloadRequestBuilder request) {
        return download(RequestBuilder2.newBuilder().id(request.getDownloadId()).url(request.getDownloadUrl())
                .path(request.getDownloadPath()).setEncrypt(request.isEncrypt()));
    }

    /**
     * Resumes a download: the file at filePath already holds its first downloadedSize bytes, the
     * rest is asked for with a Range header and appended. A server that ignores the range (200)
     * sends the whole file, which then replaces the part. Progress is 0..100 of totalSize.
     */
    public HttpResult downloadFile(String id, String url, long downloadedSize, long totalSize, String filePath,
                                   ProgressListener listener) {
        HttpResult httpResult = HttpResult.create();
        downloadingMap.put(id, RequestBuilder2.newBuilder().id(id).url(url).path(filePath));
        HttpURLConnection connection = null;
        try {
            connection = open(url, "GET");
            if (downloadedSize > 0) {
                connection.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
            }
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) {
                return httpResult.response(code, HttpClient2.readText(connection.getErrorStream()), connection.getResponseMessage());
            }
            long done = code == 206 ? downloadedSize : 0;
            File target = new File(filePath);
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); RandomAccessFile out = new RandomAccessFile(target, "rw")) {
                out.setLength(done);
                out.seek(done);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (!downloadingMap.containsKey(id)) {
                        return httpResult.netFail(HttpResult.NET_FAIL, "cancelled");
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (listener != null) {
                        listener.onProgress(totalSize <= 0 ? 100d : done * 100d / totalSize, totalSize);
                    }
                }
            }
            httpResult.response(code, "", "");
        } catch (IOException | RuntimeException e) {
            fail(httpResult, e);
        } finally {
            downloadingMap.remove(id);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return httpResult;
    }

    /**
     * Sends the next chunk of a file (at most CHUNK_SIZE bytes from uploadedSize) with a
     * Content-Range header; callers repeat until the file is sent. Progress is 0..100 of fileSize.
     * The reply is the upload's state (MediaDigest).
     */
    public HttpResult uploadFile(String url, String id, String filePath, long fileSize, long uploadedSize,
                                 ProgressListener listener) {
        HttpResult httpResult = HttpResult.create();
        long end = Math.min(uploadedSize + CHUNK_SIZE, fileSize);
        uploadingMap.put(id, RequestBuilder2.newRequest().setMediaId(id).setUrl(url).setFilePath(filePath));
        HttpURLConnection connection = null;
        try (RandomAccessFile in = new RandomAccessFile(filePath, "r")) {
            byte[] chunk = new byte[(int) Math.max(0, end - uploadedSize)];
            in.seek(uploadedSize);
            in.readFully(chunk);
            connection = open(url, "POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Content-Range", "bytes " + uploadedSize + "-" + (end - 1) + "/" + fileSize);
            connection.setFixedLengthStreamingMode(chunk.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(chunk);
            }
            if (!uploadingMap.containsKey(id)) {
                return httpResult.netFail(HttpResult.NET_FAIL, "cancelled");
            }
            if (listener != null) {
                listener.onProgress(fileSize <= 0 ? 100d : end * 100d / fileSize, fileSize);
            }
            reply(connection, httpResult);
            httpResult.result(com.selnotro.atwork.infrastructure.utils.JsonUtils.fromJson(httpResult.responseText, MediaDigest.class));
        } catch (IOException | RuntimeException e) {
            fail(httpResult, e);
        } finally {
            uploadingMap.remove(id);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return httpResult;
    }

    /** Uploads the file to the media center and returns its new media id, "" when that failed. */
    public String getMediaId(Context context, String filePath, boolean encrypt) {
        HttpResult result = upload(RequestBuilder2.newRequest().setMediaId(UUID.randomUUID().toString())
                .setUrl(defaultUploadUrl(context)).setFilePath(filePath).setEncrypt(encrypt));
        if (!result.isNetSuccess()) {
            return "";
        }
        try {
            return new org.json.JSONObject(result.responseText).getJSONObject("result").optString("id");
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    /**
     * A downloaded file's text (UTF-8), or null when it can't be read. Downloads are stored as
     * they came (the encrypt option is not applied to them), so decrypt changes nothing.
     */
    public String readFileAsString(Context context, String filePath, boolean decrypt) {
        try (InputStream in = new FileInputStream(filePath)) {
            return HttpClient2.readText(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The media center's upload address for the signed-in user. */
    public static String defaultUploadUrl(Context context) {
        return String.format(UrlConstantManager.getInstance().getMediaUploadUrl(),
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
    }

    /** Uploads the builder's file, to its url or, when it names none, to the media center. */
    public HttpResult upload(Context context, HttpRequestBuilder request) {
        String url = request.getUrl() == null || request.getUrl().isEmpty() ? defaultUploadUrl(context) : request.getUrl();
        HttpResult result = upload(RequestBuilder2.newRequest().setMediaId(request.getRequestId()).setUrl(url).setFilePath(request.getFilePath()));
        if (result.isSuccess()) {
            // The reply names the media id the file is kept under.
            MediaUploadResultResponseJson reply = com.selnotro.atwork.infrastructure.utils.JsonUtils.fromJson(result.responseText, MediaUploadResultResponseJson.class);
            if (null != reply && null != reply.result) {
                reply.mediaId = reply.result.id;
            }
            result.result(reply);
        }
        return result;
    }

    /** Keeps the status and the reply body (the error body from 400 on). */
    private static void reply(HttpURLConnection connection, HttpResult httpResult) throws IOException {
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        httpResult.response(code, HttpClient2.readText(in), connection.getResponseMessage());
    }

    /** A timeout and any other failure to reach the server are told apart. */
    private static void fail(HttpResult httpResult, Exception e) {
        httpResult.netFail(e instanceof SocketTimeoutException ? HttpResult.NET_TIMEOUT : HttpResult.NET_FAIL, String.valueOf(e.getMessage()));
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(HttpClient2.CONNECT_TIMEOUT);
        connection.setReadTimeout(HttpClient2.READ_TIMEOUT);
        return connection;
    }

    private static void progress(RequestBuilder2 request, long done, long total) {
        ProgressListener listener = request.getProgressListener();
        if (listener != null) {
            listener.onProgress(total <= 0 ? 100d : done * 100d / total, total);
        }
    }
}
