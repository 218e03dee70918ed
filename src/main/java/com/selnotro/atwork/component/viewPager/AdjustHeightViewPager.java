package com.selnotro.atwork.component.viewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager as tall as the page it shows: each page is tagged TAG_PREFIX plus its position, and
 * resetHeight fits the pager to the page given.
 */
public class AdjustHeightViewPager extends ViewPager {

    public static final String TAG_PREFIX = "adjust_height_page_";

    /** TAG_PREFIX, as the download center names it. */
    public static final String TAG_BASE = TAG_PREFIX;

    public AdjustHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the page's height; a null page (not made yet) leaves the height as it is. */
    public void resetHeight(View page) {
        if (null == page) {
            return;
        }
        page.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = page.getMeasuredHeight();
        setLayoutParams(params);
    }

    /** resetHeight, as the download center names it. */
    public void measureCurrentView(View page) {
        resetHeight(page);
    }
}
