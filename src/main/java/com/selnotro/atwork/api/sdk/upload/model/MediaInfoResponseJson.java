/*
 * Gson model of the media-info reply: result carries the media's id, name, size, digest, state and
 * timestamp, and isValid tells whether a usable id came back.
 */
package com.selnotro.atwork.api.sdk.upload.model;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.google.gson.annotations.SerializedName;

public class MediaInfoResponseJson extends BasicResponseJSON {
  @SerializedName("result")
  public MediaInfo result;

  public class MediaInfo {
    @SerializedName("digest")
    public String digest;

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("size")
    public int size;

    @SerializedName("state")
    public int state;

    @SerializedName("timestamp")
    public long timestamp;

    public MediaInfo() {
    }
  }

  public boolean isValid() {
    MediaInfo mediaInfo = this.result;
    // True only when result exists and its id is non-empty; name, digest and the other fields are
    // not checked.
    return (mediaInfo == null || StringUtils.isEmpty(mediaInfo.id)) ? false : true;
  }
}
