/*
 * Callback setting a switch to the given state.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

/**
 * @PackageName: com.talnolin.cloundlink.modulev2.mvp.view
 */
public interface SwitchView extends SettingsView {

    void setSwitchState(boolean messageState);
}
