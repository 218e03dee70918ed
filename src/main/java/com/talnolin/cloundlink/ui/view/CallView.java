/*
 * Call screen contract. It has every method of CallEventListener, plus showing the call controls
 * again and filling an options Menu.
 */
package com.talnolin.cloundlink.ui.view;

import android.view.Menu;

import com.huawei.ecterminalsdk.models.call.TsdkCall;

public interface CallView {
    void showError(int errorId, String cause);
    void hideCallControls();
    void showCallControls();
    void dismissCall();
    void setupMenu(Menu menu);
    void onCallChanged(TsdkCall call);
    void onEvtCallConnected(TsdkCall call);
    void onEvtCallEnded(TsdkCall call);
    void refreshCallState();
}
