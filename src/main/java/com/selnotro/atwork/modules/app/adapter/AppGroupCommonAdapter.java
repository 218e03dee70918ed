/*
 * Lays out app groups as title rows (type 0) and grid rows (type 1). setItems records every title
 * in expandedGroups as expanded, then refreshes. getView binds every grid visible and every title
 * arrow expanded, whatever the map holds, using an item width computed from the activity's screen
 * width in the constructor. Tapping a title, which is ignored on a pad in landscape, toggles its
 * map entry and sets its arrow from it.
 */
package com.selnotro.atwork.modules.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.app.AppItem;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.DeviceUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtil;
import com.selnotro.atwork.modules.app.component.AppGroupItemCommonView;
import com.selnotro.atwork.modules.app.component.AppGroupTitleView;
import com.selnotro.atwork.app.listview.AppBundleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppGroupCommonAdapter extends BaseAdapter{

	private int itemWidth;
	private boolean editable;
	private boolean allExpanded = false;

	private Activity activity;
	private List<AppItem> items;
	HashMap<String, Boolean> expandedGroups = new HashMap<>();

	private int customIconMode;
	private AppBundleListener clickListener;

	public AppGroupCommonAdapter(Activity activity) {
		super();

		this.activity = activity;
		items = new ArrayList<>();

		itemWidth = computeItemWidth();
		allExpanded = false;
	}

	/**
	 * Four icons of 82 dp each, with the rest split into five gaps: 1080 px at density 3 gives
	 * (1080 - 984) / 5 = 19 px.
	 */
	private int computeItemWidth() {
		int count = 4;
		int iconMarginLeftRight = DensityUtil.dp2px(82);
		return (ScreenUtil.getScreenWidth(activity) - iconMarginLeftRight * count) / (count + 1);
	}


	/**
	 * Entries are only ever added, so titles from earlier lists keep their state, and a title
	 * reused in a new list is reset to expanded.
	 */
	private void initExpandedGroups(List<AppItem> items) {
		if(items.size()==0){
			return;
		}
		for(int i=0;i<items.size();i++){
			if(items.get(i).type==0) {
				expandedGroups.put(items.get(i).title, true);
			}
		}
	}


	@Override
	public int getCount() {
		return items.size();
	}


	@Nullable
	@Override
	public AppItem getItem(int position) {
		if(position >= 0 && position < getCount()) {
			return items.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public void setItems(List<AppItem> list) {

		items = list;
		// A null list skips the map update.
		if(null != list) {
			initExpandedGroups(items);
		}
		notifyDataSetChanged();
	}

	/**
	 * 仅仅为了标记当前是否为编辑状态
	 */
	public void setEditable(boolean editable) {
		// No refresh is triggered; visible rows pick up the flag at their next bind.
		this.editable = editable;
	}

	@Override
	public int getItemViewType(int position) {
		AppItem item = getItem(position);
		if(item != null) {
			// Values other than 0 and 1 fall outside getViewTypeCount and break view recycling.
			return item.type;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppItem item = getItem(position);
		if(convertView == null) {
			int type = getItemViewType(position);

			if (1 == type) {
				convertView = new AppGroupItemCommonView(activity);
			} else if (0 == type) {
				AppGroupTitleView appGroupTitleView = new AppGroupTitleView(activity);
				convertView = appGroupTitleView;
				// Attached once, when the title view is created, not on each bind.
				convertView.setOnClickListener(v->onGroupTitleClick(appGroupTitleView, v));
			}
		}
		if(item != null) {
			expandedGroups.get(item.title);
			if (convertView instanceof AppGroupItemCommonView) {
				AppGroupItemCommonView appGroupItemView = (AppGroupItemCommonView) convertView;
				appGroupItemView.setOnAppItemClickEventListener(clickListener);
				appGroupItemView.setCustomModeIcon(customIconMode);
				appGroupItemView.bind(item, editable, itemWidth);

                appGroupItemView.setGridVisible(true);
			} else if (convertView instanceof AppGroupTitleView) {
				AppGroupTitleView appGroupTitleView = (AppGroupTitleView) convertView;
				appGroupTitleView.setTitleAndArrow(item.title, true);
			}
		}

		return convertView;
	}


	private void onGroupTitleClick(AppGroupTitleView groupTitleView, View view) {
		// On a pad in landscape, title taps do nothing.
		if(DeviceUtil.isPadLandscape(activity)){
			return;
		}

		allExpanded = true;
		String groupName = groupTitleView.getTitle();
		toggleGroup(groupName);
		if(expandedGroups.get(groupName)!=null){
			groupTitleView.setAppArrowImg(expandedGroups.get(groupName));
		}

		notifyDataSetChanged();
	}

	public void setCustomModeIcon(int custom_icon_mode) {
		this.customIconMode = custom_icon_mode;
	}

	public void setOnAppItemClickEventListener(AppBundleListener clickListener) {
		this.clickListener = clickListener;
	}

	public void toggleGroup(String groupName) {
		// Unboxing the map value requires groupName to be present, which initExpandedGroups
		// ensures for every title in the current list.
		if(expandedGroups.get(groupName)) {
			expandedGroups.put(groupName, false);
		} else {
			expandedGroups.put(groupName, true);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}


}
