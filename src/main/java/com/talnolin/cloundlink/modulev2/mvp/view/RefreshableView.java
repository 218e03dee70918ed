package com.talnolin.cloundlink.modulev2.mvp.view;

import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

public interface RefreshableView extends SettingsView {
    /**
     * Not related to RefreshView.refresh() beyond both extending SettingsView.
     */
    void onRefresh();

    /** The session ended; the screen closes (the login screen opens again from the start). */
    default void goToLogin() {
        finishView();
    }
}
