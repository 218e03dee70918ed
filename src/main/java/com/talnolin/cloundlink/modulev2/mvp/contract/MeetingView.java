package com.talnolin.cloundlink.modulev2.mvp.contract;

import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

/** The meetings tab as its presenter sees it. */
public interface MeetingView extends SettingsView {
}
