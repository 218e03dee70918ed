package com.talnolin.cloundlink.modulev2.mvp.contract;

import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

/** The start screen as its presenter sees it. */
public interface SplashView extends SettingsView {
}
