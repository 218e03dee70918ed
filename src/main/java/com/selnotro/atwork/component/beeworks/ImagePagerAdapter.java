/*
 * Serves a fixed list of image views to a ViewPager, one view per page. The view itself is the
 * page's key.
 */
package com.selnotro.atwork.component.beeworks;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** The pages of the image switcher: one image view each. */
public class ImagePagerAdapter extends PagerAdapter {

    private final List<BeeWorksImageView> imageViews;

    public ImagePagerAdapter(List<BeeWorksImageView> imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = imageViews.get(position);
        // The stored view is reused; destroyItem removing it keeps it free of a parent for the
        // next add.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
