package com.selnotro.atwork.api.sdk.wallet.responseJson;

import com.selnotro.atwork.infrastructure.model.wallet.Wallet;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * The wallet service's reply to this request; status 0 means it was done.
 */
public class QueryWalletAccountResponse extends BasicResponseJSON {

    @SerializedName("result")
    public Wallet result;
}
