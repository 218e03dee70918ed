/*
 * Callbacks for a conference information screen, fed with refresh state, passwords, booking state
 * and SDK conference lists.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.huawei.ecterminalsdk.base.TsdkConfGeneralInfo;
import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

import java.util.List;

/**
 * @PackageName: com.talnolin.cloundlink.modulev2.mvp.view
 */
public interface ConfInfoView extends SettingsView {

    void showRefresh();

    void showPasswords(String pwd, String guestPwd);

    void showEmpty();

    /**
     * Receives whether reservation is enabled, together with the current license port count.
     */
    void showState(boolean reserveConfenable, int currentLicensePort);

    void showConfList(List<TsdkConfGeneralInfo> confList);
}
