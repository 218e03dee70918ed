package com.selnotro.atwork.component.viewPager

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

class FixedCountPagerAdapter(private val count: Int) : PagerAdapter() {
    /** The pages in position order, as the pager held them when the first page was made. */
    private val pages = ArrayList<View>()

    override fun getCount(): Int {
        return count
    }

    override fun isViewFromObject(view: View, any: Any) = view === any
    override fun destroyItem(parent: ViewGroup, position: Int, any: Any) {
        parent.removeView(any as View)
    }

    override fun instantiateItem(parent: ViewGroup, position: Int): Any {
        // Pages must already be children of the pager, in position order; they are noted on the
        // first call, as removing one shifts the child indices, and a destroyed page is added back.
        if (pages.isEmpty()) {
            for (i in 0 until count) pages.add(parent.getChildAt(i))
        }
        val page = pages[position]
        if (page.parent == null) parent.addView(page)
        return page
    }
}
