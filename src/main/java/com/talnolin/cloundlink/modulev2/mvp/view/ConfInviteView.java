/*
 * Receives the conference number, password and link that make up an invitation.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

/**
 * @PackageName: com.talnolin.cloundlink.modulev2.mvp.view
 */
public interface ConfInviteView extends SettingsView {

    void showInviteInfo(String confNumber, String pwd, String link);
}
