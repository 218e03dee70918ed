/*
 * Backs a ViewPager with a fixed list of fragments and titles each page from the matching
 * tabTitles entry. It also builds custom tab views that show those titles in the app typeface.
 */
package com.prirator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velbevan.workplus.skin.theme.view.SkinViewUtils
import com.prirator.R

class TabFragmentAdapter(fm: FragmentManager, private val tabTitles: List<String>, private val fragments: List<Fragment>) : FragmentPagerAdapter((fm)) {
    override fun getPageTitle(position: Int): CharSequence {
        return tabTitles.get(position)
    }

    /**
     * The page count comes from fragments, so tabTitles needs at least as many entries or
     * getPageTitle throws.
     */
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    fun createTabView(context: Context?, position: Int): View? {
        // Inflated with no parent, so the returned view has no layout params until the tab
        // container adds it.
        val v: View = LayoutInflater.from(context).inflate(R.layout.custom_tab_info, null)
        val tv: TextView = v.findViewById(R.id.tv_custom) as TextView
        SkinViewUtils.applyAppTypeface(tv)
        tv.setText(getPageTitle(position))
        return v
    }
}
