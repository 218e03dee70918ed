package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnotro.atwork.infrastructure.model.skintheme.SkinThemeResponse;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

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

    private static final String KEY_SKIN_THEME_RESPONSE = "skin_theme_response_";

    /** The skin themes stored for the organization, or null when none are. */
    public SkinThemeResponse getSkinThemeResponse(Context context, String orgCode) {
        return JsonUtils.fromJson(sp(context).getString(KEY_SKIN_THEME_RESPONSE + orgCode, null), SkinThemeResponse.class);
    }

    public void setSkinThemeResponse(Context context, String orgCode, SkinThemeResponse response) {
        sp(context).edit().putString(KEY_SKIN_THEME_RESPONSE + orgCode, JsonUtils.toJson(response)).apply();
    }

    public void clearSkinThemeResponse(Context context, String orgCode) {
        sp(context).edit().remove(KEY_SKIN_THEME_RESPONSE + orgCode).apply();
    }
}
