package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A bing: a message that asks its receivers to confirm it. Its replies name it by mBingId; a bing
 * forwarded from another keeps that one's id in mOriginalMessageId. Its body also names the members
 * it went to, where it was sent from (a discussion or users), and the links and files sent with it.
 */
public abstract class BingPostMessage extends ChatPostMessage {

    public static final String BING_ID = "bing_id";
    public static final String ORIGINAL_MESSAGE_ID = "original_message_id";
    public static final String MEMBER_IDS = "member_ids";
    public static final String TARGET_TYPE = "target_type";
    public static final String TARGET_ID = "target_id";
    public static final String HYPERLINKS = "hyperlinks";
    public static final String ATTACHMENTS = "attachments";
    public static final String FAVOR = "favor";
    public static final String CONFIRMED_IDS = "confirmed_ids";

    @Expose
    @SerializedName("bing_id")
    public String mBingId = "";

    @Expose
    @SerializedName("original_message_id")
    public String mOriginalMessageId = "";

    /** The receivers' user ids (of the bing's domain). */
    @Expose
    @SerializedName("member_ids")
    public List<String> mMemberIds = new ArrayList<>();

    /** DISCUSSION when sent from a discussion (mTargetId), else USER. */
    @Expose
    @SerializedName("target_type")
    public String mTargetType;

    @Expose
    @SerializedName("target_id")
    public String mTargetId;

    @Expose
    @SerializedName("hyperlinks")
    public List<BingHyperlink> mHyperlinks = new ArrayList<>();

    @Expose
    @SerializedName("attachments")
    public List<BingAttachment> mAttachments = new ArrayList<>();

    /** The members who confirmed it, as this device has learned. */
    @Expose
    @SerializedName("confirmed_ids")
    public List<String> mConfirmedIds = new ArrayList<>();

    /** Whether the user stuck it on top of the bing list (kept on this device). */
    public boolean mFavor;

    /** The discussion it was sent from; null when it was sent to users. */
    public String getDiscussionId() {
        if ("DISCUSSION".equalsIgnoreCase(mTargetType)) {
            return mTargetId;
        }
        return ParticipantType.Discussion == mToType ? to : null;
    }

    /** The receivers, in the bing's domain. */
    public List<BingMember> getMembers() {
        List<BingMember> members = new ArrayList<>();
        for (String id : mMemberIds) {
            members.add(new BingMember(id, mFromDomain));
        }
        return members;
    }

    /** Reads the envelope, the common body and the bing's own body fields; false without a body. */
    protected boolean parseBingMessage(Map<String, Object> jsonMap) {
        if (!parseEnvelopeAndBody(jsonMap)) {
            return false;
        }
        Map<?, ?> body = (Map<?, ?>) jsonMap.get(BODY);
        mBingId = getString(body, BING_ID);
        mOriginalMessageId = getString(body, ORIGINAL_MESSAGE_ID);
        mMemberIds = getStringList(body, MEMBER_IDS);
        mTargetType = getString(body, TARGET_TYPE);
        mTargetId = getString(body, TARGET_ID);
        mFavor = getBoolean(body, FAVOR);
        mConfirmedIds = getStringList(body, CONFIRMED_IDS);
        Gson gson = new Gson();
        if (body.get(HYPERLINKS) instanceof List) {
            mHyperlinks = gson.fromJson(gson.toJson(body.get(HYPERLINKS)), new TypeToken<List<BingHyperlink>>() {}.getType());
        }
        if (body.get(ATTACHMENTS) instanceof List) {
            mAttachments = gson.fromJson(gson.toJson(body.get(ATTACHMENTS)), new TypeToken<List<BingAttachment>>() {}.getType());
        }
        return true;
    }

    /** The common body with the bing's fields, under the given body type (BING_TEXT or BING_VOICE). */
    protected Map<String, Object> newBingBody(String bodyType) {
        Map<String, Object> body = newChatBody();
        body.put(BODY_TYPE, bodyType);
        body.put(BING_ID, mBingId);
        body.put(ORIGINAL_MESSAGE_ID, mOriginalMessageId);
        body.put(MEMBER_IDS, new ArrayList<>(mMemberIds));
        body.put(TARGET_TYPE, mTargetType);
        body.put(TARGET_ID, mTargetId);
        body.put(FAVOR, mFavor);
        body.put(CONFIRMED_IDS, new ArrayList<>(mConfirmedIds));
        Gson gson = new Gson();
        body.put(HYPERLINKS, gson.fromJson(gson.toJson(mHyperlinks), List.class));
        body.put(ATTACHMENTS, gson.fromJson(gson.toJson(mAttachments), List.class));
        return body;
    }
}
