package com.selnotro.atwork.api.sdk.walletapi.request;

import java.util.Map;
import java.util.HashMap;
import com.google.gson.annotations.SerializedName;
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
}
