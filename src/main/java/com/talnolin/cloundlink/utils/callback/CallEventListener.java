package com.talnolin.cloundlink.utils.callback;

import com.huawei.ecterminalsdk.models.call.TsdkCall;

/**
 * Listener for call lifecycle events; each callback gets the TsdkCall concerned, except onError,
 * which gets a code and message.
 */
public interface CallEventListener {
    /**
     * 错误信息回调
     * @param errorCode
     * @param msg
     */
    void onError(int errorCode, String msg);

    /**
     * 接收呼入事件回调
     * @param call
     */
    void onCallIncoming(TsdkCall call);

    /**
     * 呼叫接通回调
     * @param call
     */
    void onEvtCallConnected(TsdkCall call);

    /**
     * 通话结束回调
     * @param call
     */
    void onEvtCallEnded(TsdkCall call);
}
