package com.talnolin.cloundlink.utils.callback;

/**
 * Success delivers the soft terminal's newest version and its download link; failure delivers an
 * error code and message.
 */
public interface PairResultCallback {
    /**
     * 操作成功返回回调
     */
    void onSuccess(String version, String downloadUrl);

    /**
     * 操作失败返回回调
     */
    void onFailure(int errorCode, String errorMsg);

}
