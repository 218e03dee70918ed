package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.skintheme.SkinThemeResponse;
import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils;

/**
 * Settings kept per org or per user that outlive a login: the org's skin themes, the workbench
 * version, the org settings' update time. Kept in the "SP_APP_SETTINGS_2" preferences.
 */
public class AppSettings2 {

    public static final String SP_NAME = "SP_APP_SETTINGS_2";

    private static final AppSettings2 sInstance = new AppSettings2();

    public static AppSettings2 getInstance() {
        return sInstance;
    }

    public SkinThemeResponse getSkinThemeResponse(Context context, String orgCode) {
        String json = SharedPrefUtils.getString(context, SP_NAME, "SKIN_THEME_" + orgCode, "");
        return new Gson().fromJson(json, SkinThemeResponse.class);
    }

    public void setSkinThemeResponse(Context context, String orgCode, SkinThemeResponse response) {
        SharedPrefUtils.putString(context, SP_NAME, "SKIN_THEME_" + orgCode, new Gson().toJson(response));
    }

    public void clearSkinThemeResponse(Context context, String orgCode) {
        SharedPrefUtils.remove(context, SP_NAME, "SKIN_THEME_" + orgCode);
    }

    /** The user's workbench version, -1 when none is kept. */
    public long getWorkbenchVersion(Context context, String userId) {
        return SharedPrefUtils.getLong(context, SP_NAME, "WORKBENCH_VERSION_" + userId, -1L);
    }

    public void setWorkbenchVersion(Context context, String userId, long version) {
        SharedPrefUtils.putLong(context, SP_NAME, "WORKBENCH_VERSION_" + userId, version);
    }

    public long getOrgSettingsUpdateTime(Context context) {
        return SharedPrefUtils.getLong(context, SP_NAME, "ORG_SETTINGS_UPDATE_TIME", -1L);
    }

    public void setOrgSettingsUpdateTime(Context context, long updateTime) {
        SharedPrefUtils.putLong(context, SP_NAME, "ORG_SETTINGS_UPDATE_TIME", updateTime);
    }
}
