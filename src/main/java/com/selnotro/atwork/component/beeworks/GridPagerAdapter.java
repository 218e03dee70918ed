/*
 * Serves a fixed list of prepared grid views to a ViewPager. Each page is one of those views, and
 * the view itself is the page's key.
 */
package com.selnotro.atwork.component.beeworks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.selnotro.atwork.component.AtWorkGridView;

import java.util.List;

/**
 * Pages a BeeWorks grid: one ready-made grid view a page (the context is not needed to show them).
 */
public class GridPagerAdapter extends PagerAdapter {

    private final List<AtWorkGridView> gridViews;

    public GridPagerAdapter(Context context, List<AtWorkGridView> gridViews) {
        this.gridViews = gridViews;
    }

    @Override
    public int getCount() {
        return gridViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        AtWorkGridView gridView = gridViews.get(position);
        // Adds the same stored view each time; destroyItem must have removed it first, since
        // addView throws for a view that already has a parent.
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Detaches the view without discarding it, so the page can be added again when the pager
        // returns to it.
        container.removeView((View) object);
    }
}
