/*
 * A ScrollView with a height cap: onMeasure passes the height spec through a MeasureLimiter before
 * normal measuring, and setMaxHeight sets that limiter's limit.
 */
package com.velbevan.workplus.ui.component.scrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.velbevan.workplus.ui.component.common.MeasureLimiter;

public class MaxHeightScrollView extends ScrollView {

    private MeasureLimiter maxHeightController = new MeasureLimiter();

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is limited; the width spec is passed through unchanged.
        super.onMeasure(widthMeasureSpec, maxHeightController.clampMeasureSpec(heightMeasureSpec));
    }

    public void setMaxHeight(int maxHeight) {
        maxHeightController.setLimit(maxHeight);
    }
}
