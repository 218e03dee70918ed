/*
 * A plain AppModel holding an id, a list of app ids and a name, with three factories.
 * createAndSave wraps one id in a single-element list, stores htmlUrl as the name, leaves id null,
 * and registers the model with NoticeManager before returning it. createWithId wraps the id the
 * same way but sets the id and does not register. create stores the given list as it is.
 */
package com.selnotro.atwork.settings.model;

import com.selnotro.atwork.notice.tab.NoticeManager;
import com.selnotro.atwork.infrastructure.model.app.AppModel;

import java.util.ArrayList;
import java.util.List;

public class AppListModel implements AppModel {

    private String id;

    private List<String> appIds;

    private String appName;

    /**
     * The returned model has a null id, because only create assigns one.
     */
    public static AppModel createAndSave(String encrypt, String htmlUrl) {
        AppListModel appListModel = new AppListModel();
        List<String> appIds = new ArrayList<>();
        appIds.add(encrypt);
        appListModel.appIds = appIds;
        appListModel.appName = htmlUrl;

        NoticeManager.getInstance().addAppSubscriptions(appListModel);
        return appListModel;
    }

    public static AppModel createWithId(String id, String encrypt, String htmlUrl) {
        List<String> appIds = new ArrayList<>();
        appIds.add(encrypt);
        return create(id, appIds, htmlUrl);
    }

    public static AppModel create(String id, List<String> appIds, String appName) {
        AppListModel appListModel = new AppListModel();
        appListModel.id = id;
        appListModel.appIds = appIds;
        appListModel.appName = appName;
        return appListModel;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public List<String> getAppIds() {
        return appIds;
    }

    @Override
    public String getAppName() {
        return appName;
    }
}
