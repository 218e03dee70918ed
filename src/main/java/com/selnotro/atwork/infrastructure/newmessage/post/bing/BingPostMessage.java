package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * A bing: a message that asks its receivers to confirm it. Its replies name it by mBingId; a bing
 * forwarded from another keeps that one's id in mOriginalMessageId.
 */
public abstract class BingPostMessage extends ChatPostMessage {

    @Expose
    @SerializedName("bing_id")
    public String mBingId = "";

    @Expose
    @SerializedName("original_message_id")
    public String mOriginalMessageId = "";
}
