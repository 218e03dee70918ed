package com.scwang.smartrefresh.layout.a;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshHeader under the shortened name of the app's copy (not served): a view
 * that a SmartRefreshLayout holds as a child and shows above its content while it refreshes. The layout tells it each
 * change of state (e) and the end of a refresh (c); the other members are the pull's progress, which this stand-in's
 * layout does not animate.
 */
public interface g_2 {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void a(j_2 layout, int height, int maxDragHeight);

    void d(i_2 kernel, int height, int maxDragHeight);

    void f(float percent, int offset, int height);

    void h(j_2 layout, int height, int maxDragHeight);

    void i(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    boolean g();

    /** The refresh ended; gives how long (ms) the header wants to stay. */
    int c(j_2 layout, boolean success);

    void e(j_2 layout, RefreshState oldState, RefreshState newState);
}
