/*
 * Pages grid items across a view pager. setGridViews builds pageCount grid views, each with an
 * adapter over its own slice of columnCount × rowCount items, and installs a pager adapter over
 * them. A circle indicator is attached only when there is more than one page. The view is built
 * from an Activity, which is also used to create the grid views and adapters.
 */
package com.selnotro.atwork.component.beeworks;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selnotro.atwork.component.AtWorkGridView;
import com.selnotro.atwork.component.viewPager.WrapContentHeightViewPager;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksGrid;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksGridInfo;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksLayoutConfig;
import com.selnotro.atwork.oct.R;

import java.util.ArrayList;
import java.util.List;

public class BeeWorksGridView extends FrameLayout {
	
	private static final String TAG = BeeWorksGridView.class.getSimpleName();
	
	private CircleIndicator indicator;
	private WrapContentHeightViewPager viewPager;
	
	private Activity activity;

	private GridPagerAdapter pagerAdapter;
	
	private List<AtWorkGridView> gridViews;

	public BeeWorksGridView(Activity activity) {
		super(activity);
		
		// initViews uses its parameter rather than the field, so running it before the field is
		// assigned is harmless.
		initViews(activity);
		this.activity = activity;
	}
	
	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.view_beeworks_gridview , this);
		
		viewPager = (WrapContentHeightViewPager)v.findViewById(R.id.grid_view_pager);
		indicator = (CircleIndicator)v.findViewById(R.id.grid_indicator);
	}

	/**
	 * Refreshes only the pager adapter, not the per-page grid adapters; before setGridViews has
	 * run it does nothing.
	 */
	public void notifyDataChanged(){
		if(pagerAdapter != null){
			pagerAdapter.notifyDataSetChanged();
		}
	}
	
	public void setGridViews(List<BeeWorksGrid> itemList, int pageCount, BeeWorksLayoutConfig layoutConfig, BeeWorksGridInfo gridInfo) {
		
		gridViews = null;
		gridViews = new ArrayList<>();
		for(int i = 0; i < pageCount; i++){
			AtWorkGridView gridView = new AtWorkGridView(activity, layoutConfig.gridStyle);
			// An empty StateListDrawable has no states, so pressed cells get no selector
			// highlight.
			gridView.setSelector(new StateListDrawable());

			gridView.setNumColumns(layoutConfig.columnCount);
			// Each page holds columnCount × rowCount items. For example, 4 columns and 2 rows give
			// 8 per page, so page i shows items 8i to 8i+7.
			BeeWorksGridAdapter gridViewAdapter  = new BeeWorksGridAdapter(activity, itemList, i, layoutConfig.columnCount * layoutConfig.rowCount);
			gridViewAdapter.setCategory(gridInfo.category);
			gridView.setAdapter(gridViewAdapter);
			gridViews.add(gridView);
		}
		
		pagerAdapter = new GridPagerAdapter(activity, gridViews);
		viewPager.setAdapter(pagerAdapter);
		
		// With a single page, no indicator is attached to the pager.
		if(pageCount > 1) {
			indicator.setViewPager(viewPager);
		}
	}
}
