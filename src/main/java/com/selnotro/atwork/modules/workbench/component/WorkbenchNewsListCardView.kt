/*
 * Shows the first items of a grid card's list content in a vertical RecyclerView and sends item
 * taps to ConversationDataManager as content events. Both constructors wire the adapter to the
 * shared itemList and then register the click listener. bindCard stores the card, fills the title
 * and list through updateContent, then calls refreshContent. loadContent fetches list data through
 * WorkbenchContentLoader, applies it only when the callback's id matches the bound card, and shows
 * a failure view when the data is null.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType
import com.selnotro.atwork.infrastructure.model.workbench.GridCard
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentEventType
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListContent
import com.selnotro.atwork.modules.workbench.adapter.WorkbenchNewsListAdapter
import com.selnotro.atwork.modules.workbench.callback.ConversationDataManager
import com.selnotro.atwork.modules.workbench.callback.WorkbenchContentLoader

abstract class WorkbenchNewsListCardView : WorkbenchBasicCardView<GridCard> {

    abstract val cardType: WorkbenchCardType

    private val itemList = ArrayList<WorkbenchListContent>()

    private var viewCache : HashMap<Int, View?>? = null
    /**
     * Creates the cache map on first use. Kotlin's getOrPut treats a stored null as missing, so an
     * id whose lookup returned null is looked up again on the next call.
     */
    open fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also {
            viewCache = it
        }
        return cache.getOrPut(id) {
            findViewById(id)
        }

    }
    override lateinit var workbenchCard: GridCard
    private lateinit var adapter: WorkbenchNewsListAdapter

    constructor(context: Context) : super(context) {
        setupRecyclerView()
        initItemClickListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupRecyclerView()
        initItemClickListener()
    }

    private fun setupRecyclerView() {
        adapter = WorkbenchNewsListAdapter(cardType, itemList)

        // The cast throws if the view under rvList is not a RecyclerView.
        findCachedView(R.id.rvList).let {
            it as RecyclerView
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            it.adapter = adapter
        }

    }

    abstract override val viewType: Int

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(com.selnotro.atwork.oct.R.layout.component_workbench_news_card_list, this)
    }

    override fun bindCard(workbenchCard: GridCard) {
        this.workbenchCard = workbenchCard

        updateContent(workbenchCard)

        refreshContent()
    }

    open fun updateContent(workbenchCard: GridCard) {
        findCachedView(R.id.vWorkbenchCommonTitleView).let {
            it as WorkbenchCommonTitleView
            it.refreshTitle(workbenchCard)
        }

        // A hidden card shows the hidden view and leaves itemList and the adapter untouched.
        if (workbenchCard.isContentHidden()) {
            showHiddenView()
        } else {
            showContentView()

            // If the content or its items are null, the list keeps whatever rows it showed before.
            val list = workbenchCard.content?.items ?: return

            // Caps the shown count at the list size. For example, a showCount of 5 with 3 items
            // shows all 3 rows.
            var showNums = workbenchCard.showCount
            if(showNums > list.size){
                showNums = list.size
            }

            // The list is cleared and refilled in place, then the adapter is told that everything
            // changed.
            itemList.clear()
            itemList.addAll(list.subList(0, showNums))

            adapter.notifyDataSetChanged()

        }
    }

    private fun initItemClickListener() {
        // position indexes itemList, which holds the same rows the adapter displays.
        adapter.setOnItemClickListener { adapter, view, position ->
            val listContent = itemList[position]
            val type = WorkbenchContentEventType.parse(listContent.eventType)

            // Items with a null eventValue do nothing when tapped.
            listContent.eventValue?.let {
                ConversationDataManager.handleContentEvent(context, workbenchCard, type, it)

            }
        }
    }

    override fun loadContent(releaseCache: Boolean) {
        val isInMemory = WorkbenchContentLoader.requestListContent(workbenchCard) { id, data ->
            // ignore results that belong to another card
            if (id != workbenchCard.id) {
                return@requestListContent
            }

            // The loader reports a failed request with null data.
            if (null == data) {
                showLoadFailedView()

            } else {
                workbenchCard.applyContent(data)
                updateContent(workbenchCard)
            }
        }

        // onContentRequested runs only when the loader reports that the content is already in
        // memory.
        if (isInMemory) {
            onContentRequested()
        }
    }

}
