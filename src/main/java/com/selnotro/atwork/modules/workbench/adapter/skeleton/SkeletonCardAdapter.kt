/*
 * Fills a RecyclerView with placeholder skeleton cards, all inflated from one layout. The caller
 * sets how many rows to show and which card type they imitate. Each bind then only decides whether
 * the placeholder title is shown.
 */
package com.selnotro.atwork.modules.workbench.adapter.skeleton

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType
import com.selnotro.atwork.oct.R

class SkeletonCardAdapter: RecyclerView.Adapter<SkeletonCardAdapter.SkeletonViewHolder>() {

    /**
     * Starts at 0, so the list is empty until setItemCount is called.
     */
    private var itemCount = 0
    var cardType: WorkbenchCardType = WorkbenchCardType.SHORTCUT_0
    var spanCount = 0


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkeletonViewHolder {
        val viewInflate = LayoutInflater.from(parent.context).inflate(R.layout.component_workbench_item_shortcut_card_skeleton, parent, false)
        return SkeletonViewHolder(viewInflate)
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    /**
     * This only stores the count; it does not notify the RecyclerView, so the new count shows only
     * after a later attach or notify.
     */
    fun setItemCount(itemCount: Int) {
        this.itemCount = itemCount
    }

    override fun onBindViewHolder(holder: SkeletonViewHolder, position: Int) {
        // Only SHORTCUT_0 hides the title. Both branches set visibility, so a recycled holder
        // never keeps the previous row's state.
        if (WorkbenchCardType.SHORTCUT_0 == cardType) {
            holder.titleView.visibility = View.GONE
        } else {
            holder.titleView.visibility = View.VISIBLE
        }
    }


    class SkeletonViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val titleView: TextView = itemView.findViewById(R.id.tvCardItemTitle)
    }
}
