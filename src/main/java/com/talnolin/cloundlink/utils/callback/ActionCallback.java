package com.talnolin.cloundlink.utils.callback;

/**
 * Reports an operation's outcome: success carries no data, failure carries an error code and
 * message.
 */
public interface ActionCallback {
    /**
     * 操作成功回调
     */
    void onSuccess();

    /**
     * 操作失败回调
     * @param errorCode
     * @param msg
     */
    void onFailure(int errorCode, String msg);
}
