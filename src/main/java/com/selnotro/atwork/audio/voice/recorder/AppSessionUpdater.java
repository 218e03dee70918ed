/*
 * Syncs chat sessions and announce-app config settings with a list of apps. refresh first adjusts
 * the display mode of each app's existing session: light apps are forced to mode 2, and other apps
 * are moved from 2 back to 0. It stores only the sessions that changed, then writes one
 * ANNOUNCE_APP setting per app. Apps with no local session are skipped, and each step triggers a
 * chat refresh only when it has something to save.
 */
package com.selnotro.atwork.audio.voice.recorder;

import com.velbevan.db.service.dao.SessionDb;
import com.selnotro.atwork.feature.setting.manager.ConfigSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.componentMode.AppComponentMode;
import com.selnotro.atwork.infrastructure.model.setting.BusinessCase;
import com.selnotro.atwork.infrastructure.model.setting.ConfigSetting;
import com.selnotro.atwork.infrastructure.model.setting.SourceType;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;

import java.util.ArrayList;
import java.util.List;

public class AppSessionUpdater {
    /**
     * Looks the app's session up synchronously. Only a session currently in display mode 2 is
     * reset to 0 and queued, so a session in another mode, or one not found, is left alone.
     */
    private static void addAnnounceSession(List<Session> sessions, App app) {
        Session session = ChatSessionManager.getInstance().getSessionByIdSync(app.appId, null);
        boolean needUpdate = false;
        if (null != session) {
            if (2 == session.displayMode) {
                session.displayMode = 0;
                needUpdate = true;
            }

            if (needUpdate) {
                sessions.add(session);
            }
        }
    }

    /**
     * Builds one setting per app, keyed by app id, with value 1 when the component mode is
     * ANNOUNCE and 0 otherwise, so an app leaving announce mode is written as 0 rather than
     * dropped. The list is empty only when apps is empty, and then nothing is saved or refreshed.
     */
    public static void updateAnnounceSettings(List<App> apps) {
        List<ConfigSetting> settings = new ArrayList<>();
        for (App app : apps) {
            ConfigSetting lightAppSetting = new ConfigSetting();
            lightAppSetting.sourceId = app.getId();
            lightAppSetting.sourceType = SourceType.APP;
            lightAppSetting.businessCase = BusinessCase.ANNOUNCE_APP;
            if (AppComponentMode.ANNOUNCE == app.getComponentMode()) {
                lightAppSetting.value = 1;
            } else {
                lightAppSetting.value = 0;
            }

            settings.add(lightAppSetting);
        }

        if (!ListUtils.isEmpty(settings)) {
            ConfigSettingsManager.INSTANCE.updateConfigSettings(settings);
            ChatMessageHelper.notifyRefresh();
        }
    }

    /**
     * Collects only sessions whose display mode actually changed. If none did, no map rebuild,
     * database write or refresh happens.
     */
    private static void updateSessions(List<App> apps) {
        List<Session> sessions = new ArrayList<>();
        for (App app : apps) {
            if (app.isLightApp()) {
                addLightAppSession(sessions, app);
            } else {
                addAnnounceSession(sessions, app);
            }
        }

        if (!ListUtils.isEmpty(sessions)) {
            // Order here: rebuild the session maps, persist the changed sessions in one batch,
            // then ask the chat view to refresh.
            ChatSessionManager.getInstance().rebuildSessionMaps();
            SessionDb.getInstance().batchInsertSessions(sessions);
            ChatMessageHelper.notifyRefresh();
        }
    }

    /**
     * Sessions are updated before settings. When both steps have work, notifyRefresh runs twice.
     */
    public static void refresh(List<App> apps) {
        updateSessions(apps);
        updateAnnounceSettings(apps);
    }

    /**
     * Counterpart of addAnnounceSession: any found session not already in display mode 2 is
     * switched to 2 and queued. A session already at 2 is not rewritten.
     */
    private static void addLightAppSession(List<Session> sessions, App lightApp) {
        Session session = ChatSessionManager.getInstance().getSessionByIdSync(lightApp.appId, null);
        boolean needUpdate = false;
        if (null != session) {
            if (2 != session.displayMode) {
                session.displayMode = 2;
                needUpdate = true;
            }

            if (needUpdate) {
                sessions.add(session);
            }
        }
    }
}
