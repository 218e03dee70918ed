package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;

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
}
