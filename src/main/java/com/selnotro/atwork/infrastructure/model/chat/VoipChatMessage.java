package com.selnotro.atwork.infrastructure.model.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.Map;

/** The line a voice or video call leaves in its chat: how the call ended and how long it took. */
public class VoipChatMessage extends ChatPostMessage {

    public static final String STATUS = "status";
    public static final String DURATION = "duration";

    /** How the call ended (such as "CANCELLED", "REJECTED", "ENDED"). */
    @Expose
    @SerializedName("status")
    public String status = "";

    /** The call's length in seconds. */
    @Expose
    @SerializedName("duration")
    public long duration;

    /** Which calling sdk the call went through. */
    @Expose
    @SerializedName("voip_sdk_type")
    public String mVoipSdkType = "";

    public VoipChatMessage() {
        mBodyType = BodyType.Voip;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.VOIP;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = newChatBody();
        body.put(STATUS, status);
        body.put(DURATION, duration);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        return "";
    }

    @Override
    public String getSessionShowTitle() {
        return status;
    }
}
