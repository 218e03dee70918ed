/*
 * Receives a verification outcome: either the parsed result or an error code and message.
 */
package com.selnotro.atwork.api.sdk.faceBioAuth.verify;

import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.BizVerifiedResponse;

public interface BizVerifyCallback {

    void onVerified(BizVerifiedResponse.Result result);

    void onError(int errorCode, String errorMsg);
}
