/*
 * Base type for news-summary rows: each subclass fills its views from a ChatRvData in bindData and
 * can report back through the DataCallback.
 */
package com.selnotro.atwork.modules.newsSummary.adapter.holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.component.summary.data.ChatRvData
import com.selnotro.atwork.component.summary.data.DataCallback

abstract class SummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bindData(rvData: ChatRvData, context: Context, dataCallBack: DataCallback<ChatRvData>)
}
