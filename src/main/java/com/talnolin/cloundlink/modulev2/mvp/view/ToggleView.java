/*
 * Callback setting a checked state.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

public interface ToggleView extends SettingsView {

    void setChecked(boolean recvLoudSpeaker);
}
