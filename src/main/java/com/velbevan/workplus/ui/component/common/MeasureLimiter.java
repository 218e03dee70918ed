package com.velbevan.workplus.ui.component.common;

import android.view.View;

public final class MeasureLimiter {

    private int limit = -1;

    public final int clampMeasureSpec(int measureSpec) {
        int value = -1;

        // Any limit of zero or more replaces the incoming spec entirely; the default of -1 leaves
        // it unchanged.
        if (value < this.limit) {
            // Once a limit is set, the measured size may be at most that limit
            measureSpec = View.MeasureSpec.makeMeasureSpec(this.limit, View.MeasureSpec.AT_MOST);
        }
        return measureSpec;
    }

    public final void setLimit(int audioWidthLimit) {
        this.limit = audioWidthLimit;
    }
}
