package com.selnotro.atwork.api.sdk.walletapi.request;

/**
 * The body of this wallet request.
 */
public class VerifySecureCodeRequest {
}
