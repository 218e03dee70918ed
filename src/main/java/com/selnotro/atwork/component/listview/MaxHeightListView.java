package com.selnotro.atwork.component.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list that grows with its rows up to a set height, then scrolls. */
public class MaxHeightListView extends ListView {

    private int maxListViewHeight = -1;

    public MaxHeightListView(Context context) {
        super(context);
    }

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The most height the list takes, in px; -1 for no cap. */
    public void setMaxListViewHeight(int maxListViewHeight) {
        this.maxListViewHeight = maxListViewHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (0 < maxListViewHeight) {
            int limit = maxListViewHeight;
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                limit = Math.min(limit, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
