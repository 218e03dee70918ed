// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (not served by a registry): the layout a refresh listener is told about.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    /** The header's and footer's colours (shortened name of setPrimaryColorsId). */
    RefreshLayout a(int primaryColorId, int accentColorId);
}
