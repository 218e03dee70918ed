/*
 * Holds the four settings of one download in a mutable builder whose setters return this so calls
 * can chain; plain getters read the values back. The static create() and Companion.create() both
 * return a fresh instance, so either path starts with null strings and encrypt false.
 */
package com.selnotro.atwork.api.sdk.net.request;

/**
 * One download for MediaCenterHttpURLConnectionUtil.downloadFile: its id, address, local path and
 * whether the file is stored encrypted. Kotlin callers reach create() through the class, Java
 * callers also through DownloadRequestBuilder.Companion.
 */
public class DownloadRequestBuilder {

    /**
     * One shared Companion that holds no state; each of its create() calls still returns a new
     * builder.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public DownloadRequestBuilder create() {
            return new DownloadRequestBuilder();
        }
    }

    /**
     * Gives the same result as Companion.create().
     */
    public static DownloadRequestBuilder create() {
        return new DownloadRequestBuilder();
    }

    private String downloadId;
    private String downloadUrl;
    private String downloadPath;
    /**
     * False unless setEncrypt(true) is called.
     */
    private boolean encrypt;

    public DownloadRequestBuilder setDownloadId(String downloadId) {
        this.downloadId = downloadId;
        return this;
    }

    public DownloadRequestBuilder setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public DownloadRequestBuilder setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public DownloadRequestBuilder setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public boolean isEncrypt() {
        return encrypt;
    }
}
