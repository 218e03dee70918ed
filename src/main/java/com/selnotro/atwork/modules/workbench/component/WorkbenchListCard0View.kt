/*
 * A workbench card that shows a vertical list of the first maxCount entries of a GridCard's
 * content, and turns a tap on an entry into a dispatched event. bindCard stores the card, draws
 * what content it already has, then calls refresh. loadCard asks ChatDataCacheManager for list
 * content, stores the answer on the card and redraws through updateCard. itemList is shared by the
 * adapter and the click listener, and is refilled in place on each update.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.workbench.GridCard
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentCallback
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentEventType
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListContent
import com.selnotro.atwork.modules.workbench.adapter.WorkbenchList0Adapter
import com.selnotro.atwork.modules.workbench.callback.ChatDataCacheManager
import com.selnotro.atwork.modules.workbench.callback.ConversationDataManager
import com.selnotro.atwork.modules.workbench.component.skeleton.WorkbenchList0CardSkeletonView
import com.selnotro.atwork.oct.R
import kotlinx.android.synthetic.main.component_workbench_list_card_0.*

class WorkbenchListCard0View: WorkbenchBasicCardView<GridCard> {

    // This is created in initRecyclerView. Each constructor calls that before
    // setItemClickListener, which reads it.
    private lateinit var adapter: WorkbenchList0Adapter

    // The click listener indexes this list by adapter position, so it must hold exactly the rows
    // the adapter shows.
    private val itemList = arrayListOf<WorkbenchListContent>()

    // This is created on the first createSkeletonView call and reused after that.
    var skeletonView: WorkbenchList0CardSkeletonView? = null

    constructor(context: Context): super(context) {
        initRecyclerView()
        setItemClickListener()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initRecyclerView()
        setItemClickListener()
    }

    private fun initRecyclerView() {
        adapter = WorkbenchList0Adapter(itemList)
        rvList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvList.adapter = adapter
    }

    private fun setItemClickListener() {
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val listItem = itemList[position]
                val eventType = WorkbenchContentEventType.parse(listItem.eventType)
                // An entry with a null eventValue produces no event. Its eventType is still parsed
                // first.
                val eventValue = listItem.eventValue ?: return
                ConversationDataManager.dispatchEvent(context, workbenchCard, eventType, eventValue)
            }
        })
    }

    // This is set only in bindCard. loadCard and the click listener read it, so calling them
    // before bindCard throws UninitializedPropertyAccessException.
    override lateinit var workbenchCard: GridCard

    override fun getViewType() = WorkbenchCardType.LIST_0.hashCode()

    override fun listRV() = rvList

    override fun inflateContent(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_workbench_list_card_0, this)
    }

    // The skeleton view is created lazily, so every call returns the same instance.
    override fun createSkeletonView(): View? {
        if (skeletonView == null) {
            skeletonView = WorkbenchList0CardSkeletonView(context)
        }
        return skeletonView
    }

    override fun bindCard(workbenchCard: GridCard) {
        this.workbenchCard = workbenchCard
        updateCard(workbenchCard)

        refresh()
    }

    override fun updateCard(workbenchCard: GridCard) {
        // The title view is bound before the no-data check, so the header shows even when the body
        // shows the no-data state.
        vWorkbenchCommonTitleView.bindCard(workbenchCard)

        if (workbenchCard.isNoData()) {
            showNoData()
            return
        }

        // If the content below is null, the method returns with the skeleton still showing and the
        // list unchanged.
        showSkeleton()

        // This is a cast: content of any other non-null type throws ClassCastException. Null
        // content yields a null list.
        val listContent = (workbenchCard.content as WorkbenchContentCallback?)?.items

        if (listContent == null) {
            return
        }

        val itemCount = workbenchCard.maxCount
        val listSize = listContent.size

        // The count is the smaller of maxCount and the list size. For example, maxCount 5 with 3
        // items shows 3, and maxCount 3 with 8 items shows the first 3.
        val finalCount = if (itemCount > listSize) {
            listSize
        } else itemCount


        // The list is cleared before being refilled so no earlier rows remain, and then the
        // adapter is told the whole data set changed.
        itemList.clear()
        itemList.addAll(listContent.subList(0, finalCount))
        adapter.notifyDataSetChanged()

    }


    override fun loadCard(isPullRefresh: Boolean) {
        val requestResult = ChatDataCacheManager.requestListContent(workbenchCard) { cardId, listContent ->
            // ignore results of a card this view no longer shows
            if (cardId != workbenchCard.id) {
                return@requestListContent
            }

            if (listContent != null) {
                // The result is stored on the card, so later updateCard calls, including from
                // bindCard, reuse it without a new request.
                workbenchCard.content = listContent
                updateCard(workbenchCard)
                return@requestListContent
            }

            // A null result, for the current card, switches the card to its refresh state instead
            // of drawing rows.
            showRefreshState()
        }

        // The skeleton is hidden only when requestListContent returns true. Otherwise it stays as
        // it was.
        if (requestResult) {
            hideSkeleton()
        }

    }

}
