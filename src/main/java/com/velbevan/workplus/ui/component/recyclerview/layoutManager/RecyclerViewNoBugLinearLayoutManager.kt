/*
 * Behaves as a LinearLayoutManager in every respect except the layout pass. Any Exception from the
 * base onLayoutChildren is printed, logged under the "[chat]" tag and swallowed, so that pass ends
 * early without crashing the RecyclerView.
 */
package com.velbevan.workplus.ui.component.recyclerview.layoutManager

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.utils.LogUtil2

/**
 * 对LinearLayoutManager再次封装，捕获onLayoutChildren中抛出的异常
 */
class RecyclerViewNoBugLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil2.log("[chat]", "catch onLayoutChildren ${Log.getStackTraceString(e)}")
        }
    }

}
