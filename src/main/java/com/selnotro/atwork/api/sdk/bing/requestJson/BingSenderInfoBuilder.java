package com.selnotro.atwork.api.sdk.bing.requestJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The body of a bing: who sends it, and its text or its voice (the recording's length and, once
 * uploaded, its media id). The recording's local path stays on the device.
 */
public class BingSenderInfoBuilder {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("avatar")
    private String avatar;

    @Expose
    @SerializedName("content")
    private String text;

    @Expose
    @SerializedName("duration")
    private int duration;

    @Expose
    @SerializedName("media_id")
    private String mediaId;

    private String audioPath;

    public static BingSenderInfoBuilder create() {
        return new BingSenderInfoBuilder();
    }

    public BingSenderInfoBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public BingSenderInfoBuilder setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public BingSenderInfoBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public BingSenderInfoBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public BingSenderInfoBuilder setAudioPath(String audioPath) {
        this.audioPath = audioPath;
        return this;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getMediaId() {
        return mediaId;
    }

    public BingSenderInfoBuilder setMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }
}
