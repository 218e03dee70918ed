package com.selnotro.atwork.modules.bing.model;

/** How the common contact list opens: to show a bing's members, or to pick one of them. */
public enum ContactCommonListViewMode {
    SHOW, SELECT
}
