/*
 * Inflates view_app_item into a vertical, centred cell and holds its icon, remove badge and name.
 * refreshView records the group and bundle, loads the bundle's icon through AppIconLoader, sets
 * the name and shows the name and badge by flag. refreshCustomModifyView turns the same cell into
 * the edit tile. A tap on the badge passes the recorded group and bundle to the AppListView set
 * with setAppRemoveListener.
 */
package com.selnotro.atwork.modules.app.component;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.app.listview.AppListView;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.AppItem;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.AppIconLoader;

/**
 * One entry of an app group's grid: the entry's icon and name, and in edit mode a remove badge
 * that hands the entry to the list's remove listener.
 */
public class AppItemView extends LinearLayout {

    private final ImageView iconView;
    private final ImageView removeView;
    private final TextView nameView;

    private AppListView removeListener;
    private BaseFragment.MailClickListener mailClickListener;

    private AppItem appGroup;
    private AppBundles bundle;

    public AppItemView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(activity).inflate(R.layout.view_app_item, this);
        iconView = findViewById(R.id.iv_app_icon);
        removeView = findViewById(R.id.iv_app_remove);
        nameView = findViewById(R.id.tv_app_name);
        // The group and bundle are read at tap time, so the tap acts on whatever the last refresh
        // stored. With no listener set, the tap does nothing.
        removeView.setOnClickListener(v -> {
            if (null != removeListener) {
                removeListener.updateBundleGroup(appGroup, bundle);
            }
        });
    }

    public void refreshView(AppItem appGroup, AppBundles bundle, boolean editable, boolean showTitle) {
        this.appGroup = appGroup;
        this.bundle = bundle;
        AppIconLoader.loadAppBundleIcon(getContext(), bundle, iconView, true);
        // bundle must not be null here, since getTitleI18n is called on it directly.
        nameView.setText(bundle.getTitleI18n(getContext()));
        nameView.setVisibility(showTitle ? VISIBLE : GONE);
        removeView.setVisibility(editable ? VISIBLE : GONE);
    }

    /** The tile that opens the editing of the group's entries: its own icon, no name, no badge. */
    public void refreshCustomModifyView(AppItem appGroup, AppBundles bundle) {
        this.appGroup = appGroup;
        this.bundle = bundle;
        // No icon is loaded for the bundle: the fixed gridlines image and the edit_apps text
        // replace its look. The badge is hidden, so this tile never reaches the remove listener.
        iconView.setImageResource(R.mipmap.app_custom_sort_gridlines);
        nameView.setText(R.string.edit_apps);
        nameView.setVisibility(VISIBLE);
        removeView.setVisibility(GONE);
    }

    public void setAppRemoveListener(AppListView removeListener) {
        this.removeListener = removeListener;
    }

    public void setOnK9MailClickListener(BaseFragment.MailClickListener mailClickListener) {
        this.mailClickListener = mailClickListener;
    }
}
