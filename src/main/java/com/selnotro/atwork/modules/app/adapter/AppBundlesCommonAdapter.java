/*
 * Feeds one AppItem's bundles to a list of AppItemCommonView rows. setData installs the bundle
 * list and a selectable flag, then refreshes. Each getView draws the top-right marker from
 * iconSize at a size that follows the app list view mode, then binds the bundle and the click
 * listener.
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
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.modules.app.component.AppItemCommonView;
import com.selnotro.atwork.app.listview.AppBundleListener;
import com.selnotro.atwork.utils.DisplayInfo;
import com.selnotro.atwork.utils.ImageDisplayKt;

import java.util.ArrayList;
import java.util.List;

public class AppBundlesCommonAdapter extends BaseAdapter {

	private Activity activity;
	private List<AppBundles> bundles = new ArrayList<>();
	private AppItem appGroup;
	private boolean selectable;
	private AppBundleListener clickListener;
	private int iconSize;

	public AppBundlesCommonAdapter(Activity activity) {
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

	public void setData(AppItem appGroup, boolean selectable) {
		this.appGroup = appGroup;
		this.bundles = appGroup.bundles;
		this.selectable = selectable;
		notifyDataSetChanged();
	}

	/**
	 * The value is handed to setIconRes, so it names the marker's drawable resource; it applies
	 * from the next getView.
	 */
	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}

	public void setOnAppItemClickEventListener(AppBundleListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new AppItemCommonView(activity);
		}
		AppItemCommonView itemCommonView = (AppItemCommonView) convertView;

		//判断App列表是大图模式还是小图模式
		int viewMode = AppSettings.getAppListViewMode(activity);
		float size = 17.6f;
		// Mode 6 scales the marker by 1.2, so 17.6 dp becomes 21.12 dp.
		if (viewMode == 6) {
			size = 21.12f;
		}

		//设置标记图标
		DisplayInfo displayInfo = new DisplayInfo();
		displayInfo.setIconRes(iconSize);
		displayInfo.setSizeDp(size);
		ImageDisplayKt.displayImage(itemCommonView.getIvAppHandleOnRightTop(), displayInfo);

		itemCommonView.bind(appGroup, getItem(position), selectable);

		// Set on every bind so a recycled view always carries the current listener.
		itemCommonView.setOnAppItemClickEventListener(clickListener);
		return convertView;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// The observer is removed only below API 24; on newer APIs the call does nothing.
		if(24 > Build.VERSION.SDK_INT) {
			super.unregisterDataSetObserver(observer);
		}

	}
}
