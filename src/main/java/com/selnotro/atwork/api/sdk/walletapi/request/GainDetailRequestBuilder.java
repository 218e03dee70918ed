package com.selnotro.atwork.api.sdk.walletapi.request;

import android.net.Uri;

/**
 * The query of a red envelope's gain detail, as the query string the request address carries.
 */
public class GainDetailRequestBuilder {

    public String queryString = "";

    public static GainDetailRequestBuilder create() {
        return new GainDetailRequestBuilder();
    }

    /** The envelope asked about, as the url's query names it. */
    public GainDetailRequestBuilder setTransactionId(String transactionId) {
        queryString = "transaction_id=" + Uri.encode(transactionId);
        return this;
    }
}
