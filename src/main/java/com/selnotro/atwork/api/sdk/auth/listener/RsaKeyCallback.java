package com.selnotro.atwork.api.sdk.auth.listener;

/**
 * Receives the server's RSA public key (Base64), or null when it could not be fetched.
 */
public interface RsaKeyCallback {

    void onResult(String publicKey);

    default void onError(int errorCode, String errorMsg) {
    }
}
