package com.selnotro.atwork.api.sdk.wallet.responseJson;

import java.util.List;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The wallet service's reply to this request; status 0 means it was done.
 */
public class GiveMultiDiscussionRedEnvelopeResponseJson extends BasicResponseJSON {

    @SerializedName("result")
    public List<DiscussionResult> result;

    /** One envelope given to one discussion. */
    public static class DiscussionResult {
        @SerializedName("discussion")
        public DiscussionInfo discussion;

        @SerializedName("transaction_id")
        public String transactionId;
    }

    public static class DiscussionInfo {
        @SerializedName("discussion_id")
        public String discussionId;

        @SerializedName("domain_id")
        public String domainId;
    }
}
