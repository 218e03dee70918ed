/*
 * Wraps a non-scrolling grid of app icons backed by an AppBundlesAdapter; both constructors
 * inflate first and then create the adapter. The remove and mail-click listeners are stored in
 * fields and passed to the adapter only inside bind, so they must be set before bind to take
 * effect. Touches on invalid grid positions go to handleInvalidTouch. The padding depends on
 * leftDP and on the custom mode read from PersonalShareInfo.
 */
package com.selnotro.atwork.modules.app.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selnotro.atwork.app.listview.AppListView;
import com.selnotro.atwork.component.NotScrollGridView;
import com.selnotro.atwork.infrastructure.model.app.AppItem;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.app.adapter.AppBundlesAdapter;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;

/**
 * 其实这是装载APP的GridView
 */
public class AppGroupItemView extends LinearLayout {

    private Activity mActivity;

    private NotScrollGridView gridView;

    private AppBundlesAdapter adapter;

    private AppListView removeListener;

    private BaseFragment.MailClickListener mailClickListener;

    private AppItem appItem;

    private boolean expanded;

    public AppGroupItemView(Activity context) {
        super(context);
        mActivity = context;

        initGridView(context);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new AppBundlesAdapter(mActivity);
        gridView.setAdapter(adapter);
    }
 
    private void initGridView(Context context){
        LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.item_app_expandlist_child, this);

        gridView = (NotScrollGridView)layout.findViewById(R.id.appGridView);
    }


    /**
     * Always returns false, so the touch stays unhandled, and the position is ignored. Its only
     * effect is calling setRefreshState(false, true) on the AppListView, if one has been set.
     */
    private boolean handleInvalidTouch(int pos) {
        if (removeListener != null) {
            removeListener.setRefreshState(false, true);
        }
        return false;
    }

    /**
     * 设置显示的模式
     *
     */
    public void setGridVisible(boolean expanded) {
        if (expanded) {
            gridView.setVisibility(VISIBLE);
        } else {
            gridView.setVisibility(GONE);
        }
    }

    public void bind(AppItem appItem, boolean expanded, boolean showTitles, int leftDP) {
        this.expanded = expanded;
        this.appItem = appItem;
        adapter.setData(appItem, expanded, showTitles);
        adapter.setRemoveListener(removeListener);

        //设置点击链接的监听器
        adapter.setMailClickListener(mailClickListener);

        // The lambda reads removeListener when a touch happens, not at bind time, so a listener
        // set after bind is still used here.
        gridView.setOnTouchInvalidPositionListener(position -> handleInvalidTouch(position));
        int p = (int) (DensityUtil.density * 1.5);
        // Custom mode 6 forces equal padding even when leftDP is non-negative. Apart from that,
        // leftDP is only checked for its sign and is never used as a size.
        int mode = PersonalShareInfo.getInstance().getCustomMode(mActivity);
        if(leftDP >= 0 && mode != 6) {
            gridView.setPadding(0, p, 0, p);
        } else {
            gridView.setPadding(p, p, p, p);
        }

    }

    public void setAppRemoveListener(AppListView removeListener) {
        this.removeListener = removeListener;
    }
    public void setMailClickListener(BaseFragment.MailClickListener mailClickListener) {
        this.mailClickListener = mailClickListener;
    }

    /**
     * Casts the context to Activity, so inflating this view with a non-Activity context throws
     * ClassCastException.
     */
    public AppGroupItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;

        initGridView(context);
        initAdapter();
    }
}
