/*
 * Feeds the bundles of one AppItem to a list, each row an AppItemView. setData swaps in the
 * group's bundle list together with the edit and title flags, then refreshes. getView binds each
 * bundle: the bundle with id CUSTOM_ICON_CUSTOM_APPS_MODIFY gets a special view without listeners,
 * and every other bundle gets the remove and mail listeners.
 */
package com.selnotro.atwork.modules.app.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.AppItem;
import com.selnotro.atwork.modules.app.component.AppItemView;
import com.selnotro.atwork.support.BaseFragment.MailClickListener;
import com.selnotro.atwork.app.listview.AppListView;

import java.util.ArrayList;
import java.util.List;

public class AppBundlesAdapter extends BaseAdapter {

	private Activity activity;
	private List<AppBundles> bundles = new ArrayList<>();
	private Boolean selected = false;
	private AppItem appGroup;
	private boolean editable;
	private boolean isShowTitle = true;
	private AppListView removeListener;
	private MailClickListener mailClickListener;

	public void setRemoveListener(AppListView removeListener) {
		this.removeListener = removeListener;
	}

	public AppBundlesAdapter(Activity activity) {
		this.activity = activity;
	}


	@Override
	public int getCount() {
		return bundles.size();
	}

	@Override
	public AppBundles getItem(int position) {
		return bundles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * appGroup must be non-null; its bundles list is held by reference, so later changes to it
	 * show up at the next refresh.
	 */
	public void setData(AppItem appGroup, boolean isEdit,boolean isShowTitle) {
		this.appGroup = appGroup;
		this.bundles = appGroup.bundles;
		this.editable = isEdit;
		this.isShowTitle = isShowTitle;
		notifyDataSetChanged();
	}

	public void setMailClickListener(MailClickListener mailClickListener) {
		this.mailClickListener = mailClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row is an AppItemView, so any recycled view can be cast below.
		if (convertView == null) {
			convertView = new AppItemView(activity);
		}

		AppBundles bundle = getItem(position);

        AppItemView appItemView = (AppItemView) convertView;

        if ("CUSTOM_ICON_CUSTOM_APPS_MODIFY".equals(bundle.id)) {
            appItemView.refreshCustomModifyView(appGroup, bundle);
            // Cleared because the recycled view may still carry listeners from an ordinary row.
            appItemView.setAppRemoveListener(null);
            appItemView.setOnK9MailClickListener(null);

        } else {
            appItemView.refreshView(appGroup, bundle, editable, isShowTitle);
            appItemView.setAppRemoveListener(removeListener);
            appItemView.setOnK9MailClickListener(mailClickListener);
        }

		return convertView;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// On API 24 and later the call is dropped, so observers stay registered.
		if(24 > Build.VERSION.SDK_INT) {
			super.unregisterDataSetObserver(observer);
		}

	}
}
