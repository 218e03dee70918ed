package com.selnotro.atwork.api.sdk.upload.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/** The media center's reply to an upload: {"status": 0, "result": {"id": media id}}. */
public class MediaUploadResultResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public UploadResult result;

    /** The uploaded file's media id, null when the reply holds none. */
    public String mediaId;

    public static class UploadResult {
        @SerializedName("id")
        public String id;
    }
}
