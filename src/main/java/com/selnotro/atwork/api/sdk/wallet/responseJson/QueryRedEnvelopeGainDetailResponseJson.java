package com.selnotro.atwork.api.sdk.wallet.responseJson;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeGrabRecord;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeInfo;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet service's reply to this request; status 0 means it was done.
 */
public class QueryRedEnvelopeGainDetailResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public GainDetail result;

    /**
     * A red envelope's details: who gave it to whom, how it is shared, the money and shares in it,
     * and who grabbed how much. Finished means it can no longer be grabbed (expired or given
     * back).
     */
    public static class GainDetail implements RedEnvelopeInfo {

        @SerializedName("sender_id")
        public String senderId;

        @SerializedName("sender_domain_id")
        public String senderDomainId;

        @SerializedName("receiver_id")
        public String receiverId;

        @SerializedName("participant_type")
        public String participantType;

        @SerializedName("envelope_type")
        public String envelopeType;

        @SerializedName("congratulations")
        public String congratulations;

        /** The money given, in cents, and the number of shares. */
        @SerializedName("total_money")
        public long totalMoney;

        @SerializedName("total_count")
        public int totalCount;

        @SerializedName("finished")
        public boolean finished;

        @SerializedName("records")
        public List<RedEnvelopeGrabRecord> records = new ArrayList<>();

        public boolean isFinished() {
            return finished;
        }

        /** The current user's share, or null when they grabbed none. */
        public RedEnvelopeGrabRecord getGrabRecord(Context context) {
            for (RedEnvelopeGrabRecord record : records) {
                if (User.isCurrentUser(context, record.userId)) {
                    return record;
                }
            }
            return null;
        }

        @Override
        public String getSenderId() {
            return senderId;
        }

        @Override
        public String getSenderDomainId() {
            return senderDomainId;
        }

        @Override
        public String getReceiverId() {
            return receiverId;
        }

        @Override
        public boolean isFromDiscussionChat() {
            return ParticipantType.Discussion == ParticipantType.toParticipantType(participantType);
        }

        @Override
        public RedEnvelopeRule getRedEnvelopeRule() {
            return RedEnvelopeRule.fromEnvelopeType(envelopeType);
        }

        @Override
        public String getRemark() {
            return congratulations;
        }

        @Override
        public long getGrabbedMoney(Context context) {
            RedEnvelopeGrabRecord record = getGrabRecord(context);
            return null == record ? 0 : record.money;
        }
    }
}
