/*
 * Gson model of the compress-info reply. Its result pairs a descriptor of the compressed media
 * with one of the original, each giving id, width, height and size.
 */
package com.selnotro.atwork.api.sdk.upload.model;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

public class MediaCompressResponseJson extends BasicResponseJSON {
  @SerializedName("result")
  public CompressResult result;

  public class MediaDescriptor {
    @SerializedName("height")
    public int height;

    @SerializedName("media_id")
    public String mediaId;

    @SerializedName("size")
    public long size;

    @SerializedName("width")
    public int width;

    public MediaDescriptor() {
    }
  }

  public class CompressResult {
    @SerializedName("media")
    public MediaDescriptor media;

    @SerializedName("original_media")
    public MediaDescriptor originalMedia;

    public CompressResult() {
    }
  }

  public boolean isComplete() {
    CompressResult compressResult = this.result;
    // True only when result, originalMedia and media are all non-null; the descriptors' own fields
    // are not checked.
    return (compressResult == null || compressResult.originalMedia == null || this.result.media == null) ? false : true;
  }
}
