/*
 * Callbacks for a screen that loads and shows a text message.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

/**
 * @PackageName: com.talnolin.cloundlink.modulev2.mvp.view
 */
public interface MessageView extends SettingsView {

    void showLoading();

    void showMessage3(String content);

    void onLoadStart();
}
