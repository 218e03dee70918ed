/*
 * Callbacks for time zone selection: SDK time zone info, server and creation zone names, and
 * member time text.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.huawei.ecterminalsdk.base.TsdkTimeZoneInfo;
import com.talnolin.cloundlink.bean.meeting.IndexedText;
import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

/**
 * @PackageName: com.talnolin.cloundlink.modulev2.mvp.view
 */
public interface TimeZoneView extends SettingsView {

    void showTimeZone(TsdkTimeZoneInfo timeZoneInfo);

    void showNames(String serverTimeZoneName, String createTimeZoneName);

    /**
     * Receives the conference type with an indexed time text.
     */
    void showMember(int confType, IndexedText timeText);
}
