/*
 * Lays out app groups as alternating rows: items of type 0 are group titles and items of type 1
 * are the app grids under them. Before any title is tapped, only the first title shows as expanded
 * and only the grid at position 1 is visible. The first tap sets allExpanded for good. After that,
 * every title arrow and grid follows expandedGroups, a map from title text to expanded state that
 * title taps toggle. The edit icon on a title opens the custom sort screen.
 */
package com.selnotro.atwork.modules.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.app.AppItem;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.DeviceUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtil;
import com.selnotro.atwork.modules.app.activity.AppListCustomSortActivity;
import com.selnotro.atwork.modules.app.component.AppGroupItemView;
import com.selnotro.atwork.modules.app.component.AppGroupTitleView;
import com.selnotro.atwork.support.BaseFragment.MailClickListener;
import com.selnotro.atwork.app.listview.AppListView;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppGroupAdapter extends BaseAdapter{

	private AppListView appRemoveListener;
	private MailClickListener mailClickListener;

	private int itemWidth;
	private boolean editable;
	private boolean allExpanded;

	private Activity activity;
    private List<AppItem> items = new ArrayList<>();
	//group expanded state mark
	HashMap<String, Boolean> expandedGroups = new HashMap<>();

	/**
	 * Fits four icons of 82 dp each and splits what is left into five gaps. At 1080 px and density
	 * 3 that is (1080 - 4 * 246) / 5 = 19 px, and narrower screens give a negative width.
	 */
	public static int computeItemWidth() {
		int count = 4;
		int iconMarginLeftRight = DensityUtil.dp2px(82);
		return (ScreenUtil.getScreenWidth(AppContextHolder.getAppContext()) - iconMarginLeftRight * count) / (count + 1);
	}

    /**
     * A groupName with no entry in expandedGroups counts as collapsed, so the first toggle expands it.
     */
    public void toggleGroup(String groupName) {
		// A missing entry gives null, which Boolean.TRUE.equals treats as not expanded.
		if(Boolean.TRUE.equals(expandedGroups.get(groupName))) {
			expandedGroups.put(groupName, false);
		} else {
			expandedGroups.put(groupName, true);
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
		// getItemViewType must therefore return only 0 or 1; an item.type outside that range
		// breaks view recycling.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		AppItem item = getItem(position);
		if(item != null) {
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

			// Click listeners are attached only here, when a title view is first created, not on
			// every bind.
			if (1 == type) {
				convertView = new AppGroupItemView(activity);
			} else if (0 == type) {
				AppGroupTitleView appGroupTitleView = new AppGroupTitleView(activity);
				convertView = appGroupTitleView;
                convertView.setOnClickListener(v->onGroupTitleClick(appGroupTitleView, v));
                appGroupTitleView.getIvEdit().setOnClickListener(v->onEditClick(item, v));
            }
		}

		if(item != null) {
			// A title with no entry counts as collapsed.
			boolean expanded = expandedGroups.get(item.title) != null && expandedGroups.get(item.title);
			if (convertView instanceof AppGroupItemView) {
				AppGroupItemView appGroupItemView = (AppGroupItemView) convertView;
				appGroupItemView.setAppRemoveListener(appRemoveListener);
				appGroupItemView.setMailClickListener(mailClickListener);
				appGroupItemView.bind(item, editable, true, itemWidth);
                // For example, with titles at 0 and 2 and grids at 1 and 3, only grid 1 shows
                // until a title is tapped.
                if (!allExpanded) {
                    appGroupItemView.setGridVisible(1 == position);
                } else {
                    // The grid looks up its own item.title, so it follows its title row only when
                    // both carry the same title text.
                    appGroupItemView.setGridVisible(expanded);
                }
			} else if (convertView instanceof AppGroupTitleView) {
				AppGroupTitleView appGroupTitleView = (AppGroupTitleView) convertView;
				boolean groupExpanded = allExpanded ? expanded : 0 == position;
				appGroupTitleView.setTitleAndArrow(item.title, groupExpanded);

				if (item.editable) {
					appGroupTitleView.setEditVisibility(View.GONE);
				} else {
					appGroupTitleView.setEditVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}


    private void onGroupTitleClick(AppGroupTitleView groupTitleView, View view) {
		if (null != appRemoveListener) {
			appRemoveListener.setRefreshState(false, false);
		}

		// Once this is set, groups never tapped count as collapsed. So the first group, shown open
		// by default, closes as soon as any other title is tapped.
		allExpanded = true;
		String groupName = groupTitleView.getTitle();
		toggleGroup(groupName);
		if(expandedGroups.get(groupName)!=null){
			// Updates the tapped arrow at once; notifyDataSetChanged then rebinds every row from
			// the map.
			groupTitleView.setAppArrowImg(expandedGroups.get(groupName));
		}

		notifyDataSetChanged();
	}

    private void onEditClick(AppItem appItem, View view) {
        boolean isPad = DeviceUtil.isPad(AppContextHolder.getAppContext());
        // On a pad the sort screen gets this group's bundles; elsewhere it gets null.
        if (isPad) {
            Intent intent = AppListCustomSortActivity.Companion.newIntent(activity, appItem.bundles, null);
            activity.startActivity(intent);
        } else {
            Intent intent = AppListCustomSortActivity.Companion.newIntent(activity, null, null);
            activity.startActivity(intent);
        }
    }

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}


}
