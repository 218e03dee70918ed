/*
 * Login callback that also receives the phone verification result for a number.
 */
package com.selnotro.atwork.login.callback;

import com.selnotro.atwork.api.sdk.BaseCallback;

public interface LoginResultCallback extends BaseCallback {
    void onVerifyResult(String phone, boolean success);
}
