/*
 * Fans each tab click out to every registered listener, passing the tab and its index. Call
 * bindTabClicks after the tabs exist, because tabs added later get no handler; listeners added
 * after binding are still reached, because the list is read at click time.
 */
package com.velbevan.workplus.ui.component.recyclerview.tab

import com.google.android.material.tabs.TabLayout

class TabClickDispatcher(private val tabLayout: TabLayout) {

    val listeners = mutableListOf<(TabLayout.Tab, Int) -> Unit>()

    fun addListener(listener: (TabLayout.Tab, Int) -> Unit) {
        listeners.add(listener)
    }

    fun bindTabClicks() {
        for (position in 0 until tabLayout.tabCount) {
            tabLayout.getTabAt(position)!!.view.setOnClickListener {
                for (listener in listeners) {
                    listener(tabLayout.getTabAt(position)!!, position)
                }
            }
        }
    }

}
