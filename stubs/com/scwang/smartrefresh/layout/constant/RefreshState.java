package com.scwang.smartrefresh.layout.constant;

/** Stand-in for SmartRefreshLayout 1.x's RefreshState (not served): the layout is idle or refreshing. */
public enum RefreshState {
    None, Refreshing
}
