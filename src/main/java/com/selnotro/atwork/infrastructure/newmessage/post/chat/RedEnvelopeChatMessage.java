/*
 * Holds a red envelope message: the wallet transaction id, the giver's remark and the envelope
 * type string. It also holds the grab state kept on this device: cents grabbed, whether all was
 * taken, and whether it expired. getChatBody writes the same six keys that
 * getRedEnvelopeChatMessageFromJson reads back, so the grab state survives storing and reloading.
 * It answers the RedEnvelopeInfo questions from its own fields, deriving the rule from the
 * envelope type and the chat kind from the receiver type. Builder produces a new outgoing message
 * in Sending state from the signed-in user.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeInfo;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;

import java.util.Map;
import java.util.UUID;

/**
 * A red envelope given in a chat: the wallet's transaction, the giver's wishes, and on this
 * device whether the current user grabbed from it (and how much, in cents), whether it was all
 * taken, or whether it expired.
 */
public class RedEnvelopeChatMessage extends ChatPostMessage implements Cloneable, RedEnvelopeInfo {

    public static final String TRANSACTION_ID = "transaction_id";
    public static final String REMARK = "remark";
    public static final String ENVELOPE_TYPE = "envelope_type";

    @Expose
    @SerializedName("transaction_id")
    public String mTransactionId = "";

    @Expose
    @SerializedName("remark")
    public String mRemark = "";

    @Expose
    @SerializedName("envelope_type")
    public String mEnvelopeType = "";

    @Expose
    @SerializedName("grabbed_money")
    public long mGrabbedMoney;

    @Expose
    @SerializedName("snapped_up")
    public boolean mSnappedUp;

    @Expose
    @SerializedName("red_envelope_expired")
    public boolean mRedEnvelopeExpired;

    public RedEnvelopeChatMessage() {
        mBodyType = BodyType.RedEnvelope;
    }

    public static RedEnvelopeChatMessage getRedEnvelopeChatMessageFromJson(Map<String, Object> jsonMap) {
        RedEnvelopeChatMessage message = new RedEnvelopeChatMessage();
        // On a failed parse the message keeps its empty strings, zero money and false flags.
        if (!message.parseEnvelopeAndBody(jsonMap)) {
            return message;
        }
        Map<?, ?> body = (Map<?, ?>) jsonMap.get(BODY);
        message.mTransactionId = getString(body, TRANSACTION_ID);
        message.mRemark = getString(body, REMARK);
        message.mEnvelopeType = getString(body, ENVELOPE_TYPE);
        // The grab state the user's device keeps with the stored message.
        message.mGrabbedMoney = body.get("grabbed_money") instanceof Number ? ((Number) body.get("grabbed_money")).longValue() : 0;
        // Only a Boolean true sets the flag; a missing key, null or the text true leaves it false,
        // and the same holds for red_envelope_expired below.
        message.mSnappedUp = Boolean.TRUE.equals(body.get("snapped_up"));
        message.mRedEnvelopeExpired = Boolean.TRUE.equals(body.get("red_envelope_expired"));
        return message;
    }

    /** A copy to change (its grab state) while the shown one stays as it is. */
    @Override
    public RedEnvelopeChatMessage clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy: primitive fields such as the grab state are copied,
        // while reference fields are shared with the original.
        return (RedEnvelopeChatMessage) super.clone();
    }

    @Override
    public String getSenderId() {
        // The sender and receiver getters hand back the message's from, from-domain and to fields
        // unchanged.
        return from;
    }

    @Override
    public String getSenderDomainId() {
        return mFromDomain;
    }

    @Override
    public String getReceiverId() {
        return to;
    }

    @Override
    public RedEnvelopeRule getRedEnvelopeRule() {
        // The rule is derived again from the stored envelope type string on every call rather than
        // kept.
        return RedEnvelopeRule.fromEnvelopeType(mEnvelopeType);
    }

    @Override
    public String getRemark() {
        return mRemark;
    }

    @Override
    public long getGrabbedMoney(Context context) {
        return mGrabbedMoney;
    }

    @Override
    public boolean isFromDiscussionChat() {
        // Both this and isFromUserChat read the receiver type, so a message to any other kind of
        // participant answers false to both.
        return ParticipantType.Discussion == mToType;
    }

    public boolean isFromUserChat() {
        return ParticipantType.User == mToType;
    }

    public void updateGrabbedMoney(long grabbedMoney) {
        mGrabbedMoney = grabbedMoney;
    }

    public void updateSnappedUpStatus() {
        // The snapped-up and expired flags only go from false to true here; nothing in this class
        // clears them after parsing.
        mSnappedUp = true;
    }

    public void updateRedEnvelopeExpiredStatus() {
        mRedEnvelopeExpired = true;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.RED_ENVELOP;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = newChatBody();
        body.put(TRANSACTION_ID, mTransactionId);
        body.put(REMARK, mRemark);
        body.put(ENVELOPE_TYPE, mEnvelopeType);
        // The grab state goes into the body too, which lets getRedEnvelopeChatMessageFromJson
        // restore it when the message is reloaded.
        body.put("grabbed_money", mGrabbedMoney);
        body.put("snapped_up", mSnappedUp);
        body.put("red_envelope_expired", mRedEnvelopeExpired);
        return body;
    }

    @Override
    public String getSearchAbleString() {
        return mRemark;
    }

    @Override
    public String getSessionShowTitle() {
        return mRemark;
    }

    /** Builds the message the current user sends with an envelope they gave. */
    public static class Builder {
        private Context context;
        private final RedEnvelopeChatMessage message = new RedEnvelopeChatMessage();

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setToId(String toId) {
            message.to = toId;
            return this;
        }

        public Builder setToDomainId(String toDomainId) {
            message.mToDomain = toDomainId;
            return this;
        }

        public Builder setParticipantType(ParticipantType participantType) {
            message.mToType = participantType;
            return this;
        }

        public Builder setCongratulations(String congratulations) {
            message.mRemark = congratulations;
            return this;
        }

        public Builder setEnvelopeType(String envelopeType) {
            message.mEnvelopeType = envelopeType;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            message.mTransactionId = transactionId;
            return this;
        }

        /** The chat's avatar and name, which the message doesn't carry. */
        public Builder setSessionAvatar(String avatar) {
            return this;
        }

        public Builder setSessionName(String name) {
            return this;
        }

        public Builder setOrgCode(String orgCode) {
            message.mOrgId = orgCode;
            return this;
        }

        public RedEnvelopeChatMessage build() {
            // Stamps a fresh delivery id, the current offset time, the sender role and Sending
            // status on the one message this builder owns, so calling build again changes that
            // same object.
            message.deliveryId = UUID.randomUUID().toString();
            message.deliveryTime = DateTimeUtil.getCurrentTimeWithOffset();
            message.chatSendType = ChatSendType.SENDER;
            message.chatStatus = ChatStatus.Sending;
            // Without a context the sender fields keep the message's defaults, so setContext must
            // be called before build for the message to name its sender.
            if (null != context) {
                message.from = LoginUserInfo.getInstance().getLoginUserId(context);
                message.mFromDomain = LoginUserInfo.getInstance().getLoginUserDomainId(context);
                message.mMyName = LoginUserInfo.getInstance().getLoginUserName(context);
                message.mMyAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(context);
            }
            return message;
        }
    }
}
