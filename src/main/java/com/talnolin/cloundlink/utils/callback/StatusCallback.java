/*
 * Reports whether a status change succeeded, or failed with a code and message.
 */
package com.talnolin.cloundlink.utils.callback;

public interface StatusCallback {
    /**
     * 状态改变成功回调
     */
    void onSuccess();

    /**
     * 状态改变失败回调
     */
    void onFailure(int errorCode, String msg);
}
