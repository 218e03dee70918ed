package com.selnotro.atwork.component.viewPager

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

class FixedCountPagerAdapter(private val count: Int) : PagerAdapter() {
    override fun getCount(): Int {
        return count
    }

    override fun isViewFromObject(view: View, any: Any) = view === any
    override fun destroyItem(parent: ViewGroup, position: Int, any: Any) {
        parent.removeView(any as View)
    }

    override fun instantiateItem(parent: ViewGroup, position: Int): Any {
        // Pages must already be children of the pager, in position order; the existing child view
        // serves as the page object.
        return parent.getChildAt(position)
    }
}
