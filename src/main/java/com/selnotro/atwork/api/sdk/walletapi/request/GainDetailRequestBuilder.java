package com.selnotro.atwork.api.sdk.walletapi.request;

/**
 * The query of a red envelope's gain detail, as the query string the request address carries.
 */
public class GainDetailRequestBuilder {

    public String queryString = "";
}
