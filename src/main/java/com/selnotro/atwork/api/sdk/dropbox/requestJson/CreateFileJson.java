package com.selnotro.atwork.api.sdk.dropbox.requestJson;

import com.google.gson.annotations.SerializedName;

/** The body that creates a file entry from an uploaded media (media_id) in a folder (parent_path). */
public class CreateFileJson {

    @SerializedName("source_path")
    public String sourcePath;

    @SerializedName("mime_type")
    public String mimeType;

    @SerializedName("media_id")
    public String mediaId;

    @SerializedName("name")
    public String name;

    @SerializedName("parent_path")
    public String parentPath;

    @SerializedName("user")
    public CreateFileUser user;

    public static class CreateFileUser {
        @SerializedName("name")
        public String name;
    }
}
