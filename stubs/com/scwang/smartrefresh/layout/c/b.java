// Stand-in for SmartRefreshLayout's density helper (shortened name com.scwang.smartrefresh.layout.c.b):
// b(dp) gives the dp value in pixels on this device.
package com.scwang.smartrefresh.layout.c;

import android.content.res.Resources;

public class b {

    public static int b(float dp) {
        return (int) (0.5f + dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
