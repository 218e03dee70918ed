/*
 * Keeps the current organization settings in AccountManager up to date and drives organization
 * switching. refreshIfStale limits loads to one per two minutes unless a -1 timestamp forces one.
 * loadOrgSettings first puts cached settings in memory, then fetches from the server; when
 * settings arrive, it replaces them and broadcasts ORG_SETTINGS_CHANGE. Switching resets ads,
 * theme, app data and conversations before reloading settings, and updateThemeSettings edits the
 * in-memory theme and writes all settings back to the cache.
 */
package com.selnotro.atwork.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.workplus.skin.theme.SkinThemeManager;
import com.selnotro.atwork.api.sdk.remote.OrganizationSettingsLoader;
import com.selnotro.atwork.feature.advertisement.manager.AdvertisementDataHelper;
import com.selnotro.atwork.feature.advertisement.manager.AdvertisementManager;
import com.selnotro.atwork.app.display.AppHelper2;
import com.selnotro.atwork.myaccount.ui.AppFragmentTab;
import com.selnotro.atwork.modules.workbench.callback.ConversationDataManager;
import com.selnotro.atwork.infrastructure.manager.AccountManager;
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementKind;
import com.selnotro.atwork.infrastructure.model.organizationSetting.OrganizationSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.ThemeSettings;
import com.selnotro.atwork.infrastructure.shared.AppSettings2;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.log.service.BehaviorLogService;
import com.selnotro.theme.model.ThemeType;
import com.google.gson.Gson;

import java.util.Map;

public class OrgSettingsManager {
    private static OrgSettingsManager instance = new OrgSettingsManager();

    public static OrgSettingsManager getInstance() {
        return instance;
    }

    /**
     * Example: 60 seconds after the last check it reloads only when orgSetting is -1; after 150
     * seconds it reloads for any value. Each reload stores the current time as the new check time.
     */
    public void refreshIfStale(Context context, long orgSetting) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - AccountManager.lastOrgSettingsCheckTime < 120000L) {
            long ts = orgSetting;
            // 需要更新当前设置
            if (ts == -1) {
                loadOrgSettings(context, orgSetting);
                AccountManager.lastOrgSettingsCheckTime = currentTime;
            }
        } else {
            loadOrgSettings(context, orgSetting);
            AccountManager.lastOrgSettingsCheckTime = currentTime;
        }
    }

    public void loadOrgSettings(@NonNull final Context context,@NonNull final long timestamp) {
        String domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context);

        // 首先从缓存中读取一下, 先提高一下用户体验
        AccountManager.getInstance().orgSettings = PersonalShareInfo.getInstance().getOrganizationSettings(context);

        // A timestamp of -1 is sent as -1; any other value sends AccountManager's last update time
        // instead.
        OrganizationSettingsLoader.getInstance().loadOrganizationSettings(context, domainId, (timestamp != -1) ? AccountManager.getInstance().getLastUpdateTime() : -1, new OrganizationSettingsLoader.OrganizationSettingsCallback() {
            @Override
            public void onSettingsLoaded(Map<String, OrganizationSettings> settings, String updateTime) {
                // A null result keeps the in-memory settings.
                if (settings != null) {
                    AccountManager.getInstance().orgSettings = settings;
                }
                // With no settings, only the update time is saved; with settings, listeners get a
                // broadcast, but the update time is not stored here.
                if (settings == null) {
                    AppSettings2.getInstance().setOrgSettingsUpdateTime(context, updateTime);
                } else {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ORG_SETTINGS_CHANGE"));
                }
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
            }
        });
    }

    public void switchOrganization(final Context context, String orgId, boolean skipReload) {
        switchOrganizationInternal(context, orgId, false, skipReload);
    }

    public void switchOrganizationInternal(final Context context, String orgId, boolean currentAccount, boolean skipReload) {
        // Compared before setCurrentOrg below, so it reflects the org held before this switch.
        boolean orgChanged = !orgId.equals(PersonalShareInfo.getInstance().getCurrentOrg(context));
        BehaviorLogService.getInstance().onLoginUserChanged(orgId);

        AdvertisementManager.getInstance().refreshAdvertisements(context, orgId);
        AdvertisementDataHelper.Companion.clearAdvertisements(AdvertisementKind.APP_BANNER);

        // The theme switches only when an org was already current, the new one differs and this is
        // not the current-account path; a first selection keeps the theme.
        if (StringUtils.isEmpty(PersonalShareInfo.getInstance().getCurrentOrg(context)) || !orgChanged || currentAccount) {
            // Do nothing
        } else {
            SkinThemeManager.INSTANCE.switchOrg(orgId);
        }

        PersonalShareInfo.getInstance().setCurrentOrg(context, orgId);

        // Outside the current-account path, app data and the conversation list are cleared and
        // reloaded for the new org.
        if (!currentAccount) {
            AppHelper2.reset();

            ConversationDataManager.INSTANCE.clear();
            ConversationDataManager.INSTANCE.refresh(true, null);
        }

        AppFragmentTab.refreshTab();

        // 对网络更新, 便是对用户更新, 确保网络切换成功
        if(TextUtils.isEmpty(orgId)) {
            // An empty org id clears the settings; any other id reloads them with 0, so
            // AccountManager's last update time is sent.
            AccountManager.getInstance().orgSettings = null;
        } else {
            loadOrgSettings(context, 0);
        }
    }

    public void updateThemeSettings(Context context, String orgId, String varName) {
        //更新内存中的皮肤配置
        OrganizationSettings orgSettings = AccountManager.getInstance().getOrgSettings(orgId);
        // With no in-memory settings for the org, nothing changes, but the whole map is still
        // written to the cache.
        if (orgSettings != null) {
            ThemeSettings themeSettings = orgSettings.themeSettings;
            if (themeSettings == null) {
                themeSettings = new ThemeSettings();
                orgSettings.themeSettings = themeSettings;
            }

            themeSettings.name = varName;
            // Setting a theme name always resets its type to SYSTEM.
            themeSettings.type = ThemeType.SYSTEM.toString();
        }

        //更新缓存中的皮肤配置
        PersonalShareInfo.getInstance().setOrgSettings(context, new Gson().toJson(AccountManager.getInstance().orgSettings));
    }
}
