// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by a registry): a pull-to-refresh frame.
// Pulling down past a threshold while the content is at its top tells the OnRefreshListener once; finishRefresh() ends it.
// The shortened members of the app's copy: N and M set the refresh and load-more callbacks, J and I enable them, v and q end
// them; autoLoadMore asks for more as a pull up at the end would. The default header and footer creators are kept.
// A child that is a header (a.g_2) shows only while refreshing and is told each change of state.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.g_2;
import com.scwang.smartrefresh.layout.a.j_2;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout, j_2 {

    /** The refresh and load-more callbacks of N and M. */
    public interface OnRefreshCallback {
        void onRefresh(j_2 layout);
    }

    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    private OnRefreshCallback refreshCallback;
    private OnRefreshCallback loadMoreCallback;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean loadingMore;
    private int primaryColorId;
    private int accentColorId;

    public SmartRefreshLayout N(OnRefreshCallback callback) {
        this.refreshCallback = callback;
        return this;
    }

    public SmartRefreshLayout M(OnRefreshCallback callback) {
        this.loadMoreCallback = callback;
        return this;
    }

    public SmartRefreshLayout J(boolean enable) {
        this.enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout I(boolean enable) {
        this.enableLoadMore = enable;
        return this;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    @Override
    public j_2 v(boolean success) {
        finishRefresh();
        return this;
    }

    @Override
    public j_2 q(boolean success) {
        loadingMore = false;
        return this;
    }

    /** Asks for more, as a pull up at the end of the content does. */
    public boolean autoLoadMore() {
        if (!enableLoadMore || loadingMore || loadMoreCallback == null) {
            return false;
        }
        loadingMore = true;
        loadMoreCallback.onRefresh(this);
        return true;
    }

    @Override
    public RefreshLayout a(int primaryColorId, int accentColorId) {
        this.primaryColorId = primaryColorId;
        this.accentColorId = accentColorId;
        return this;
    }

    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private float downY;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
        return this;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh as a finished pull does. */
    public boolean autoRefresh() {
        if (refreshing || !enableRefresh) {
            return false;
        }
        refreshing = true;
        tellHeader(RefreshState.None, RefreshState.Refreshing);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
        if (refreshCallback != null) {
            refreshCallback.onRefresh(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (refreshing) {
            tellHeader(RefreshState.Refreshing, RefreshState.None);
        }
        refreshing = false;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            View content = null;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                content = getChildAt(i) instanceof g_2 ? content : getChildAt(i);
            }
            boolean atTop = content == null || !content.canScrollVertically(-1);
            return atTop && ev.getY() - downY > getResources().getDisplayMetrics().density * 64;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE || ev.getActionMasked() == MotionEvent.ACTION_UP) {
            autoRefresh();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof g_2) {
            child.setVisibility(refreshing ? VISIBLE : GONE);
        }
    }

    private void tellHeader(RefreshState oldState, RefreshState newState) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof g_2) {
                g_2 header = (g_2) getChildAt(i);
                if (RefreshState.None == newState) {
                    header.c(this, true);
                }
                header.e(this, oldState, newState);
                header.getView().setVisibility(RefreshState.Refreshing == newState ? VISIBLE : GONE);
            }
        }
    }
}
