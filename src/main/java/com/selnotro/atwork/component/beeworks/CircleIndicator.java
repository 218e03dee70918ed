/*
 * Draws one dot for each page of a ViewPager. The dots sit in a row centred across the view. The
 * dot of the current page is drawn dark and the rest light. It repaints whenever a page is
 * selected.
 */
package com.selnotro.atwork.component.beeworks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.selnotro.atwork.infrastructure.utils.DensityUtil;

/** One dot a page of the pager it follows; the dot of the page shown is filled dark, the others light. */
public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Each call adds another listener to the pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null == viewPager || null == viewPager.getAdapter()) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float radius = DensityUtil.dip2px(getContext(), 3);
        // The distance between dot centres, four radii, which leaves two radii of space between
        // dots.
        float gap = radius * 4;
        // Centres the row: with a width of 300, radius 6 (3 dp at density 2), gap 24 and 5 pages,
        // x = (300 - 96) / 2 = 102, so the dots run from 102 to 198 around 150.
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? 0xFF555555 : 0xFFCCCCCC);
            canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
