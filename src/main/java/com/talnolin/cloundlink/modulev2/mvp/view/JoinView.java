/*
 * Callbacks for the join-meeting screen: name, loading and joining states, mute setting, hints and
 * errors.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

public interface JoinView extends SettingsView {

    void showTip();

    void showName(String name);

    void showLoading();

    void clearState();

    void showData(Object data);

    void setMuted(boolean disableMic);

    void showErrorCode(int code);

    void showMuteHint();

    void showJoining();

    void updateView();
}
