/*
 * Callbacks a call screen implements to show errors, hide its controls, close the call and react
 * to a TsdkCall changing, connecting or ending.
 */
package com.talnolin.cloundlink.ui.view;

import com.huawei.ecterminalsdk.models.call.TsdkCall;

public interface CallEventListener {
    void showError(int errorId, String cause);

    void hideCallControls();

    void dismissCall();
    void onCallChanged(TsdkCall callValue);
    void onEvtCallConnected(TsdkCall callValue);
    void onEvtCallEnded(TsdkCall callValue);
    void refreshCallState();
}
