package com.scwang.smartrefresh.layout.a;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout under the shortened name of the app's copy (not served): the
 * layout that the refresh and load-more callbacks are told about.
 */
public interface j_2 {
    /** Ends the refresh. */
    j_2 v(boolean success);

    /** Ends the loading of more. */
    j_2 q(boolean success);
}
