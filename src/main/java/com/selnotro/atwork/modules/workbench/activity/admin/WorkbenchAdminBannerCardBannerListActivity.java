/*
 * Loads a banner card's banners through WorkbenchCardRepository.queryBannerList, using the org
 * code and widget id from the intent, and lists them by name. A static weak reference to the
 * latest created screen lets onBannerUpdated and onBannerRemoved, called from any thread, reach
 * it. Both post to the UI thread and go through put, which edits the banner list before the
 * adapter is refilled from it.
 */
package com.selnotro.atwork.modules.workbench.activity.admin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.infrastructure.model.advertisement.AdminAdvertisementConfig;
import com.selnotro.atwork.modules.workbench.callback.WorkbenchCardRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * An admin's list of a banner card's banners, by name; it follows the banners the card repository
 * adds, changes and removes while it shows.
 */
public class WorkbenchAdminBannerCardBannerListActivity extends AppCompatActivity {

    private static final String DATA_ORG_CODE = "DATA_ORG_CODE";
    private static final String DATA_WIDGET_ID = "DATA_WIDGET_ID";

    /**
     * Weak so a closed screen is not kept alive; with none alive, banner changes are dropped.
     */
    private static WeakReference<WorkbenchAdminBannerCardBannerListActivity> shown = new WeakReference<>(null);

    private final List<AdminAdvertisementConfig> banners = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static Intent newIntent(Context context, String orgCode, String widgetId) {
        return new Intent(context, WorkbenchAdminBannerCardBannerListActivity.class)
                .putExtra(DATA_ORG_CODE, orgCode).putExtra(DATA_WIDGET_ID, widgetId);
    }

    /** A banner was added or changed (from any thread). */
    public static void onBannerUpdated(AdminAdvertisementConfig config) {
        WorkbenchAdminBannerCardBannerListActivity activity = shown.get();
        if (null != activity) {
            // Both callbacks share put, and the flag only decides whether config is added back
            // after its old row is removed.
            activity.runOnUiThread(() -> activity.put(config, false));
        }
    }

    /** A banner was removed (from any thread). */
    public static void onBannerRemoved(AdminAdvertisementConfig config) {
        WorkbenchAdminBannerCardBannerListActivity activity = shown.get();
        if (null != activity) {
            activity.runOnUiThread(() -> activity.put(config, true));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        setContentView(list);
        shown = new WeakReference<>(this);
        // A successful query replaces the whole list, including any changes put applied before it
        // arrived.
        WorkbenchCardRepository.INSTANCE.queryBannerList(this, getIntent().getStringExtra(DATA_ORG_CODE),
                getIntent().getStringExtra(DATA_WIDGET_ID), new ApiCallback3<List<AdminAdvertisementConfig>>() {
                    @Override
                    public void onSuccess(List<AdminAdvertisementConfig> result) {
                        banners.clear();
                        banners.addAll(result);
                        show();
                    }
                });
    }

    /**
     * Removes the first banner with config's id, then, unless removed, adds config at the end, so
     * a changed banner moves to the bottom. A config with a null id matches no row: an update
     * appends it and a removal changes nothing.
     */
    private void put(AdminAdvertisementConfig config, boolean removed) {
        for (int i = 0; i < banners.size(); i++) {
            if (null != config.getId() && config.getId().equals(banners.get(i).getId())) {
                banners.remove(i);
                break;
            }
        }
        if (!removed) {
            banners.add(config);
        }
        show();
    }

    /**
     * Rebuilds the adapter from banners each time, so the rows follow the order of banners.
     */
    private void show() {
        adapter.clear();
        for (AdminAdvertisementConfig banner : banners) {
            adapter.add(banner.getName());
        }
    }
}
