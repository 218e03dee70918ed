package com.selnotro.atwork.infrastructure.shared.dev;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The server environments of the API settings screen: BeeWorks configs kept as json under a label,
 * in the order they were added, and the label of the one in use. Making a label current loads its
 * config into the running BeeWorks.
 */
public class BeeWorksTestApiData {

    private static final String SP_NAME = "SP_BEEWORKS_TEST_API";
    private static final String KEY_CONFIGS = "CONFIGS";
    private static final String KEY_CURRENT = "CURRENT";

    private static final BeeWorksTestApiData INSTANCE = new BeeWorksTestApiData();

    public static BeeWorksTestApiData getInstance() {
        return INSTANCE;
    }

    private LinkedHashMap<String, String> configs(Context context) {
        LinkedHashMap<String, String> configs = JsonUtils.fromJson(SharedPrefUtils.getString(context, SP_NAME, KEY_CONFIGS),
                new TypeToken<LinkedHashMap<String, String>>() {}.getType());
        return null == configs ? new LinkedHashMap<>() : configs;
    }

    private void keep(Context context, LinkedHashMap<String, String> configs) {
        SharedPrefUtils.putString(context, SP_NAME, KEY_CONFIGS, JsonUtils.toJson(configs));
    }

    public List<String> getKeyList(Context context) {
        return new ArrayList<>(configs(context).keySet());
    }

    public List<String> getEnvironments(Context context) {
        return getKeyList(context);
    }

    /** Keeps json under label; when label is the one in use, the running BeeWorks takes it too. */
    public void save(Context context, String label, String json) {
        LinkedHashMap<String, String> configs = configs(context);
        configs.put(label, json);
        keep(context, configs);
        if (label.equals(getCurrentKey(context))) {
            BeeWorks.getInstance().load(json);
        }
    }

    public void addEnvironment(Context context, String label, String json) {
        save(context, label, json);
    }

    public void remove(Context context, String label) {
        LinkedHashMap<String, String> configs = configs(context);
        configs.remove(label);
        keep(context, configs);
    }

    public String getBeeWorksJson(Context context, String label) {
        return configs(context).get(label);
    }

    public String getCurrentKey(Context context) {
        return SharedPrefUtils.getString(context, SP_NAME, KEY_CURRENT, "");
    }

    /** Makes label the one in use and loads its config into the running BeeWorks. */
    public void setCurrentKey(Context context, String label) {
        SharedPrefUtils.putString(context, SP_NAME, KEY_CURRENT, label);
        String json = getBeeWorksJson(context, label);
        if (null != json) {
            BeeWorks.getInstance().load(json);
        }
    }

    public void setCurrentEnvironment(Context context, String label) {
        setCurrentKey(context, label);
    }

    /** Forgets every environment and which one is in use. */
    public void clear(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
