package com.selnotro.atwork.api.sdk.favorite.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A message to keep as a favorite, as it is posted to the server: where it was sent, its body and
 * the media it holds. expireTime -1 keeps it for good.
 */
public class FavoriteRequestModel {

    @SerializedName("source_id")
    public String sourceId;

    @SerializedName("source_domain")
    public String sourceDomainId;

    @SerializedName("source_name")
    public String sourceName;

    @SerializedName("source_type")
    public String sourceType;

    @SerializedName("expire_time")
    public long expireTime;

    @SerializedName("body_type")
    public String bodyType;

    @SerializedName("body")
    public Map<String, Object> body;

    @SerializedName("delivery_id")
    public String deliveryId;

    @SerializedName("delivery_time")
    public long deliveryTime;

    @SerializedName("media_ids")
    public List<String> medias = new ArrayList<>();
}
