package com.selnotro.atwork.api.sdk.discussion.requestJson;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;

/**
 * The body of handing a discussion's ownership on: to the member named, or (options OWNER, no
 * member) to the caller.
 */
public class TransferOrBecomeOwnerRequestJson {

    @SerializedName("ops")
    public String options = Options.TRANSFER;

    @SerializedName("owner")
    public UserHandleInfo owner;

    public TransferOrBecomeOwnerRequestJson() {
    }

    public TransferOrBecomeOwnerRequestJson(UserHandleInfo owner) {
        this.owner = owner;
    }

    public static final class Options {
        public static final String TRANSFER = "transfer";
        public static final String OWNER = "owner";
    }
}
