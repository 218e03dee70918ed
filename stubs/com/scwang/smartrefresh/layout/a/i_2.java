package com.scwang.smartrefresh.layout.a;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshKernel under the shortened name of the app's copy (not served): what a
 * header may drive in its layout. No header of the app calls it.
 */
public interface i_2 {
}
