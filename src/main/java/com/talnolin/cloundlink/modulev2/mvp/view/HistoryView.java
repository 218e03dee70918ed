/*
 * Callbacks for a meeting history screen: password check results, title, history entry and errors.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.huawei.ecterminalsdk.base.TsdkOnEvtChcekConfpwdExistedResult;
import com.huawei.ecterminalsdk.base.TsdkOnEvtVerifyConfPwdResult;
import com.talnolin.cloundlink.bean.meeting.MeetingHistory;
import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

/**
 * @PackageName: com.talnolin.cloundlink.modulev2.mvp.view
 */
public interface HistoryView extends SettingsView {

    /**
     * Receives SDK event parameters unchanged, so the view reads the result fields itself.
     */
    void showPasswordVerified(TsdkOnEvtVerifyConfPwdResult.Param param);

    void showPasswordExisted(TsdkOnEvtChcekConfpwdExistedResult.Param param);

    void showTitle(String title);

    void showNoHistory();

    /**
     * The history entry arrives together with the password it should be shown with.
     */
    void showHistory(MeetingHistory meetingHistory, String password);

    void showErrorCode(int code);

    void finish();
}
