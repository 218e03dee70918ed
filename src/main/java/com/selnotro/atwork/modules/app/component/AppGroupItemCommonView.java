/*
 * Wraps a non-scrolling grid of app icons backed by an AppBundlesCommonAdapter. The constructor
 * inflates the layout first and then creates the adapter. Set the icon size and click listener
 * before calling bind, because bind copies both into the adapter at that moment; later changes
 * reach the adapter only on the next bind.
 */
package com.selnotro.atwork.modules.app.component;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selnotro.atwork.app.listview.AppBundleListener;
import com.selnotro.atwork.component.NotScrollGridView;
import com.selnotro.atwork.infrastructure.model.app.AppItem;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.app.adapter.AppBundlesCommonAdapter;
import com.selnotro.atwork.oct.R;

public class AppGroupItemCommonView extends LinearLayout {

    private Activity mActivity;

    private NotScrollGridView gridView;

    private AppBundlesCommonAdapter adapter;

    private AppBundleListener clickListener;

    private AppItem appItem;

    private boolean expanded;

    private int customModeIcon;

    public AppGroupItemCommonView(Activity context) {
        super(context);
        mActivity = context;

        // Inflation must come first, because initAdapter uses gridView and gridView is only
        // assigned during inflation.
        initGridView(context);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new AppBundlesCommonAdapter(mActivity);
        gridView.setAdapter(adapter);
    }

    private void initGridView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.item_app_expandlist_child, this);

        gridView = (NotScrollGridView) layout.findViewById(R.id.appGridView);
    }

    /**
     * 设置显示的模式
     *
     */
    public void setGridVisible(boolean expanded) {
        // GONE rather than INVISIBLE, so a collapsed grid takes up no space in the parent layout.
        if (expanded) {
            gridView.setVisibility(VISIBLE);
        } else {
            gridView.setVisibility(GONE);
        }
    }

    public void bind(AppItem appItem, boolean expanded, int leftDP) {
        this.expanded = expanded;
        this.appItem = appItem;
        adapter.setData(appItem, expanded);

        adapter.setIconSize(customModeIcon);

        adapter.setOnAppItemClickEventListener(clickListener);
        // Touches on invalid grid positions are reported as unhandled and trigger nothing else in
        // this view.
        gridView.setOnTouchInvalidPositionListener(position -> false);
        // 1.5 density units, truncated to an int; at density 2.0 this gives 3 pixels.
        int p = (int) (DensityUtil.density * 1.5);
        // A non-negative leftDP goes straight to setPadding, which takes pixels, as the left
        // padding with no right padding; a negative value gives equal padding on all four sides.
        if(leftDP >= 0) {
            gridView.setPadding(leftDP, p, 0, p);
        } else {
            gridView.setPadding(p, p, p, p);
        }

    }

    public void setCustomModeIcon(int size) {
        this.customModeIcon = size;
    }

    public void setOnAppItemClickEventListener(AppBundleListener clickListener) {
        this.clickListener = clickListener;
    }
}
