// Stand-in for SmartRefreshLayout 1.x's DefaultRefreshHeaderCreator (not served by a registry): makes each layout's header.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
