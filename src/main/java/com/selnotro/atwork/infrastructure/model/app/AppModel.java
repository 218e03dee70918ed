package com.selnotro.atwork.infrastructure.model.app;

import java.util.Collections;
import java.util.List;

/** An app as a workbench entry shows it: its id, the apps it gathers, its name. */
public interface AppModel {

    String getId();

    List<String> getAppIds();

    String getAppName();

    /** The id that the app's notices are kept under. */
    default String getAppId() {
        return getId();
    }

    /** What the light notice address is filled with (LightNoticeLoader): the app's notice id. */
    default String getLightNoticeUrl() {
        return getAppId();
    }

    /** The tabs that show this app's notices; none unless the model names them. */
    default List<String> getTabIds() {
        return Collections.emptyList();
    }
}
