/*
 * Callbacks for a meeting list screen: counts, title, start date, SDK results, loading and errors.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.huawei.ecterminalsdk.models.TsdkCommonResult;
import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

import java.util.Date;

/**
 * @PackageName: com.talnolin.cloundlink.modulev2.mvp.view
 */
public interface MeetingListView extends SettingsView {

    /**
     * Receives the total conference count alongside the today and tomorrow counts.
     */
    void showCount(int conferenceCount, int todayCount, int tomorrowCount);

    void showTitle(String title);

    void showEmpty();

    void showErrorCode(int code);

    void showStartDate(Date date);

    void onResult(TsdkCommonResult result);

    void showLoading();
}
