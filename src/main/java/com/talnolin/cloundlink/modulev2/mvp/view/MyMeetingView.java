/*
 * Callbacks MyMeetingPresenter uses for the conference list, virtual meeting room info and load
 * results.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.huawei.ecterminalsdk.base.TsdkVmrInfo;
import com.talnolin.cloundlink.bean.meeting.ConfBaseInfo;
import com.talnolin.cloundlink.bean.meeting.MeetingSection;
import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

import java.util.List;

/**
 * @PackageName: com.talnolin.cloundlink.modulev2.mvp.view
 */
public interface MyMeetingView extends SettingsView {

    /**
     * Sections alternate between date headers and the conferences under each header.
     */
    void showSections(List<MeetingSection> sections);

    void showErrorCode(int code);

    void showEmptyHint();

    void showLoadingDone();

    void showVmrInfo(TsdkVmrInfo vmrInfo);

    /**
     * MyMeetingPresenter passes null here when the list query reports no conferences.
     */
    void showConfs(List<ConfBaseInfo> confs);

    void showFailure();

    void showNetworkError();
}
