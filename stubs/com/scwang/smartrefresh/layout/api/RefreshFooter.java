// Stand-in for SmartRefreshLayout 1.x's RefreshFooter (not served by a registry): the view shown below the content while loading more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
