// Stand-in for SmartRefreshLayout 1.x's RefreshHeader (not served by a registry): the view shown above the content while pulling.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
