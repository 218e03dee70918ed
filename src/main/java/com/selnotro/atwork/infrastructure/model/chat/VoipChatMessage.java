package com.selnotro.atwork.infrastructure.model.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.VoipPostMessage;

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

    /**
     * The record of a one-to-one call in its chat: from the call's creator to the callee (handleInfo),
     * at the meeting message's time; status is the line shown, duration the operator's time in it.
     */
    public static VoipChatMessage newVoipChatMessage(Context context, String body, UserHandleInfo handleInfo, VoipMeetingStatus status, VoipPostMessage postMessage) {
        VoipChatMessage message = new VoipChatMessage();
        message.deliveryId = postMessage.mMeetingId + "-" + postMessage.mOperation + "-" + postMessage.mOperator.userId;
        message.deliveryTime = postMessage.deliveryTime;
        message.from = postMessage.mCreator.userId;
        message.mFromDomain = postMessage.mCreator.domainId;
        message.to = handleInfo.userId;
        message.mToDomain = handleInfo.domainId;
        message.status = body;
        message.duration = VoipMeetingStatus.SUCCESS == status ? (postMessage.mOperator.endTime - postMessage.mOperator.startTime) / 1000 : 0;
        return message;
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
