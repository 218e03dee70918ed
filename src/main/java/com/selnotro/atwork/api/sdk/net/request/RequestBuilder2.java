package com.selnotro.atwork.api.sdk.net.request;

import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;

/**
 * One media transfer for MediaCenterHttpURLConnectionUtil: a download of url into a local path,
 * or an upload of a local file to url. Callers name the same setting in two ways (setUrl / url,
 * setDownloadPath / path / filePath, ...); both write the one value. Kotlin callers reach the
 * factories through RequestBuilder2.newBuilder(), Java callers also through
 * RequestBuilder2.Companion.
 */
public class RequestBuilder2 {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public RequestBuilder2 newBuilder() {
            return new RequestBuilder2();
        }

        public RequestBuilder2 newRequest() {
            return new RequestBuilder2();
        }
    }

    public static RequestBuilder2 newBuilder() {
        return new RequestBuilder2();
    }

    public static RequestBuilder2 newRequest() {
        return new RequestBuilder2();
    }

    private String requestId;
    private String url;
    private String localPath;
    private String fileName;
    private String presignUrl;
    private String destinationUrl;
    private boolean encrypt;
    private long timestamp = -1L;
    private Object downloadOption;
    private MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE downloadType = MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.FILE;
    private MediaCenterHttpURLConnectionUtil.ProgressListener progressListener;

    public RequestBuilder2 setMediaId(String mediaId) {
        this.requestId = mediaId;
        return this;
    }

    public RequestBuilder2 id(String id) {
        return setMediaId(id);
    }

    public RequestBuilder2 requestId(String id) {
        return setMediaId(id);
    }

    public RequestBuilder2 setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder2 url(String url) {
        return setUrl(url);
    }

    /** The local file: where a download is written, or what an upload reads. */
    public RequestBuilder2 setDownloadPath(String path) {
        this.localPath = path;
        return this;
    }

    public RequestBuilder2 setFilePath(String path) {
        return setDownloadPath(path);
    }

    public RequestBuilder2 path(String path) {
        return setDownloadPath(path);
    }

    public RequestBuilder2 filePath(String path) {
        return setDownloadPath(path);
    }

    public RequestBuilder2 setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE type) {
        this.downloadType = type;
        return this;
    }

    public RequestBuilder2 type(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE type) {
        return setDownloadType(type);
    }

    public RequestBuilder2 setDownloadOption(Object option) {
        this.downloadOption = option;
        return this;
    }

    public RequestBuilder2 setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /** The local file to upload when no file path is given. */
    public RequestBuilder2 setPresignUrl(String presignUrl) {
        this.presignUrl = presignUrl;
        return this;
    }

    public RequestBuilder2 setDestinationUrl(String destinationUrl) {
        this.destinationUrl = destinationUrl;
        return this;
    }

    public RequestBuilder2 setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    public RequestBuilder2 setProgressListener(MediaCenterHttpURLConnectionUtil.ProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public RequestBuilder2 setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getRequestId() {
        return requestId != null ? requestId : url;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    /** The file an upload sends: the file path, else the presign url taken as a path. */
    public String getUploadPath() {
        return localPath != null ? localPath : presignUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDestinationUrl() {
        return destinationUrl;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Object getDownloadOption() {
        return downloadOption;
    }

    public MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE getDownloadType() {
        return downloadType;
    }

    public MediaCenterHttpURLConnectionUtil.ProgressListener getProgressListener() {
        return progressListener;
    }
}
