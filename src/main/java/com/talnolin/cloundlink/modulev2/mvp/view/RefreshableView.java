package com.talnolin.cloundlink.modulev2.mvp.view;

import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

public interface RefreshableView extends SettingsView {
    /**
     * Not related to RefreshView.refresh() beyond both extending SettingsView.
     */
    void onRefresh();
}
