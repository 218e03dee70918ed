package com.tencent.tauth;

/**
 * Stand-in for the QQ sign-in SDK's listener (a sign-in service, not rebuilt here): the SDK reports
 * the user's answer to the authorization screen through it.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
