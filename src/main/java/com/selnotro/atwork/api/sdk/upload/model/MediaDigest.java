/*
 * Gson model of the upload-digest reply that getMediaDigest parses. Its result holds the digest
 * id, byte range, file size, completion flag, state and digest string, and its accessors expose
 * these fields under other names.
 */
package com.selnotro.atwork.api.sdk.upload.model;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

public class MediaDigest extends BasicResponseJSON {
    @SerializedName("result")
    public DigestInfo result = new DigestInfo();

    /** result, status and the digest's fields under the names the upload reads them by. */
    public DigestInfo getMMediaDigestResult() {
        return result;
    }

    public void setMMediaDigestResult(DigestInfo digestInfo) {
        result = digestInfo;
    }

    public int getErrcode() {
        // status is boxed; a missing status reads as 0 here.
        return status == null ? 0 : status;
    }

    public static class DigestInfo {
        public String getMId() {
            return id;
        }

        public void setMId(String mId) {
            id = mId;
        }

        public String getMDigest() {
            return digest;
        }

        /**
         * Defaults of empty strings, zeros and false stay in place for any key the reply omits.
         */
        @SerializedName("id")
        public String id = "";

        @SerializedName("start")
        public long start = 0L;

        @SerializedName("end")
        public long end = 0L;

        @SerializedName("file_size")
        public long fileSize = 0L;

        @SerializedName("completed")
        public boolean completed = false;

        @SerializedName("state")
        public int state = 0;

        @SerializedName("digest")
        public String digest = "";
    }
}
