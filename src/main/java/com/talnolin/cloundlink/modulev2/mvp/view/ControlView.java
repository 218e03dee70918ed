/*
 * Callbacks for meeting controls and for switching the screen among its content states.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

public interface ControlView extends SettingsView {
    void showControls();

    void hideControls();

    void setCameraState(boolean isCameraOff);

    void setMicState(boolean isMicOff);

    void showError();

    void showRetry();

    void showPlaceholder();

    /**
     * The data and the state in showStatus arrive as Object, so the implementation casts them to
     * whatever the presenter sends.
     */
    void showData(Object data);

    void showLayout();

    void showStatus(Object state);
}
