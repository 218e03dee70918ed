package com.talnolin.cloundlink.modulev2.mvp.baseview;

public interface SettingsView {
    public void finishView() {}
}
