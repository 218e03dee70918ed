package com.talnolin.cloundlink.utils.callback;

/**
 * Success delivers a server address and user name; failure delivers an error code and message.
 */
public interface PairResultCallback {
    /**
     * 操作成功返回回调
     */
    void onSuccess(String serverAddress, String userName);

    /**
     * 操作失败返回回调
     */
    void onFailure(int errorCode, String errorMsg);

}
