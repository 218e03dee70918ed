package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.skintheme.SkinThemeResponse;
import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils;

/**
 * Settings kept per user choice in the "app_settings2" preferences.
 */
public class AppSettings2 {

    private static final String SP_NAME = "app_settings2";
    private static final AppSettings2 INSTANCE = new AppSettings2();

    public static AppSettings2 getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Ids of the limited cards the user hid on this workbench, or null when none were stored. */
    public List<String> getHiddenItemIds(Context context, long workbenchId, String domainId) {
        return getIds(context, "workbench_hidden_" + domainId + "_" + workbenchId);
    }

    /** Ids of the limited cards the user chose to show on this workbench, or null when none were stored. */
    public List<String> getVisibleItemIds(Context context, long workbenchId, String domainId) {
        return getIds(context, "workbench_visible_" + domainId + "_" + workbenchId);
    }

    private List<String> getIds(Context context, String key) {
        Set<String> ids = sp(context).getStringSet(key, null);
        return null == ids ? null : new ArrayList<>(ids);
    }

    // ---- merged from infra ----

    private static final AppSettings2 sInstance = new AppSettings2();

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

    /** The update time as the settings answer gives it, a number in text; other text is not stored. */
    public void setOrgSettingsUpdateTime(Context context, String updateTime) {
        try {
            setOrgSettingsUpdateTime(context, Long.parseLong(updateTime));
        } catch (NumberFormatException e) {
            // not an update time: the one stored stays
        }
    }

    public void setOrgSettingsUpdateTime(Context context, long updateTime) {
        SharedPrefUtils.putLong(context, SP_NAME, "ORG_SETTINGS_UPDATE_TIME", updateTime);
    }
}
