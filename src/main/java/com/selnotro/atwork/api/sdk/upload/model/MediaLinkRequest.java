/*
 * Request body for createMediaLink, serialized as an expire_time number.
 */
package com.selnotro.atwork.api.sdk.upload.model;

import com.google.gson.annotations.SerializedName;

public class MediaLinkRequest {

    @SerializedName("expire_time")
    public long expireTime = -1;

}
