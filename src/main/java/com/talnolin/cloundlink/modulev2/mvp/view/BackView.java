/*
 * Callbacks a presenter uses to send the screen back or show an exit hint.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

/**
 * @PackageName: com.talnolin.cloundlink.modulev2.mvp.view
 */
public interface BackView extends SettingsView {

    void goBack();
    void showExitHint();
}
