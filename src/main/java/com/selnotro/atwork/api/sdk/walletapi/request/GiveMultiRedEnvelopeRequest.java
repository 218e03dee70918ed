package com.selnotro.atwork.api.sdk.walletapi.request;

import java.util.Map;
import java.util.HashMap;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;

import java.util.ArrayList;
import java.util.List;
/**
 * The body of this wallet request.
 */
public class GiveMultiRedEnvelopeRequest {

    @SerializedName("congratulations")
    public String congratulations;

    @SerializedName("envelope_type")
    public String envelopeType;

    /** Each discussion's name, org code and avatar, by discussion id; sent to the server as they are. */
    public Map<String, String[]> discussionInfos = new HashMap<>();

    public String getDiscussionName(String discussionId) {
        String[] info = discussionInfos.get(discussionId);
        return null == info ? null : info[0];
    }

    public String getDiscussionOrgCode(String discussionId) {
        String[] info = discussionInfos.get(discussionId);
        return null == info ? null : info[1];
    }

    public String getDiscussionAvatar(String discussionId) {
        String[] info = discussionInfos.get(discussionId);
        return null == info ? null : info[2];
    }

    /** The discussions given to, each gets amount in count shares. */
    @SerializedName("discussion_ids")
    public List<String> discussionIds = new ArrayList<>();

    /** The money each discussion is given, in cents. */
    @SerializedName("amount")
    public long amount;

    @SerializedName("count")
    public int count;

    @SerializedName("pay_password")
    public String payPassword;

    public static GiveMultiRedEnvelopeRequest newInstance() {
        return new GiveMultiRedEnvelopeRequest();
    }

    public GiveMultiRedEnvelopeRequest setRule(RedEnvelopeRule rule) {
        this.envelopeType = rule.name();
        return this;
    }

    public GiveMultiRedEnvelopeRequest setAmount(long amount) {
        this.amount = amount;
        return this;
    }

    public GiveMultiRedEnvelopeRequest setCount(int count) {
        this.count = count;
        return this;
    }

    public GiveMultiRedEnvelopeRequest setPayPassword(String payPassword) {
        this.payPassword = payPassword;
        return this;
    }

    public GiveMultiRedEnvelopeRequest setCongratulations(String congratulations) {
        this.congratulations = congratulations;
        return this;
    }

    /** Each discussion's id, and its name, org code and avatar for the sessions made from it. */
    public GiveMultiRedEnvelopeRequest setDiscussions(List<Discussion> discussions) {
        discussionIds.clear();
        discussionInfos.clear();
        for (Discussion discussion : discussions) {
            discussionIds.add(discussion.getId());
            discussionInfos.put(discussion.getId(), new String[]{discussion.name, discussion.getOrgCode(), discussion.avatar});
        }
        return this;
    }
}
