// Stand-in for SmartRefreshLayout 1.x's DefaultRefreshFooterCreator (not served by a registry): makes each layout's footer.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
