package com.selnotro.atwork.api.sdk.net.request;

/**
 * One upload for MediaCenterNetManager: the local file, the id it is tracked by (a message's
 * delivery id, a task id or a tag), what it carries, and where it goes (empty: the media center).
 * Callers name each setting in two ways (setMsgId / setTag / requestId, setFilePath / filePath, ...);
 * both write the one value.
 */
public class HttpRequestBuilder {

    private String requestId;
    private String type;
    private String filePath;
    private String url = "";
    private String fileHash;
    private boolean original;
    private boolean needCheckSum = true;
    private long expireLimit = -1L;

    public static HttpRequestBuilder create() {
        return new HttpRequestBuilder();
    }

    public static HttpRequestBuilder newBuilder() {
        return new HttpRequestBuilder();
    }

    public HttpRequestBuilder requestId(String id) {
        this.requestId = id;
        return this;
    }

    public HttpRequestBuilder setMsgId(String id) {
        return requestId(id);
    }

    public HttpRequestBuilder setTag(String id) {
        return requestId(id);
    }

    public HttpRequestBuilder tag(String id) {
        return requestId(id);
    }

    /** One of MediaCenterNetManager's FILE, COMMON_FILE, FULL_IMAGE, THUMB_IMAGE. */
    public HttpRequestBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public HttpRequestBuilder filePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public HttpRequestBuilder setFilePath(String filePath) {
        return filePath(filePath);
    }

    public HttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder setUrl(String url) {
        return url(url);
    }

    public HttpRequestBuilder fileHash(String fileHash) {
        this.fileHash = fileHash;
        return this;
    }

    /** An image sent as taken, not compressed. */
    public HttpRequestBuilder setOriginal(boolean original) {
        this.original = original;
        return this;
    }

    public HttpRequestBuilder setNeedCheckSum(boolean needCheckSum) {
        this.needCheckSum = needCheckSum;
        return this;
    }

    /** How long (ms) the media stays on the server; -1 for good. */
    public HttpRequestBuilder setExpireLimit(long expireLimit) {
        this.expireLimit = expireLimit;
        return this;
    }

    /** The finished request, kept on the server for expireLimit ms (-1 for good). */
    public HttpRequestBuilder build(long expireLimit) {
        return setExpireLimit(expireLimit);
    }

    public String getRequestId() {
        return requestId != null ? requestId : filePath;
    }

    public String getType() {
        return type;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getFileHash() {
        return fileHash;
    }

    public boolean isOriginal() {
        return original;
    }

    public boolean isNeedCheckSum() {
        return needCheckSum;
    }

    public long getExpireLimit() {
        return expireLimit;
    }
}
