/*
 * Feeds a ListView of Bing search results. addSearchItems appends to searchItems, copies them into
 * displayItems, and posts notifyDataSetChanged to the UI thread. getView picks a row type by
 * class: SearchBingTextTitleItem becomes a TitleItemView, and anything else becomes a
 * BingSearchListItemView bound with the current keyword. A title row that carries a
 * BingWithContactSearch gets its text through MessageBuilder and ChatSessionUtil rather than
 * setTitle.
 */
package com.selnotro.atwork.modules.bing.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.selnotro.atwork.component.TitleItemView
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem
import com.selnotro.atwork.manager.model.MessageBuilder
import com.selnotro.atwork.modules.bing.model.SearchBingTextTitleItem
import com.selnotro.atwork.modules.contact.component.BingSearchListItemView
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ChatSessionUtil

/**
 * Bing搜索item列表adapter
 */
class SearchBingAdapter(private var activity: Activity) : BaseAdapter() {

    /**
     * 实际有的列表条目
     */
    private val searchItems = mutableListOf<SearchBingItem>()

    /**
     * 要显示的列表条目
     */
    private val displayItems = mutableListOf<ShowListItem>()

    /**
     * 查询key
     */
    private var keyword: String? = null

    private var searching = false

    /**
     * 刷新要显示的列表条目
     */
    private fun refreshDisplayItems() {
        // displayItems is rebuilt from scratch each time, so it mirrors searchItems exactly, and
        // it is empty when searchItems is empty.
        displayItems.clear()

        if(searchItems.size > 0) {
            displayItems += searchItems
        }
    }

    private fun refreshAndNotify() {
        searching = false
        refreshDisplayItems()
        activity.runOnUiThread {
            notifyDataSetChanged()
        }
    }

    /**
     * Items are appended, not replaced. Two calls with the same three items give getCount() of 6.
     */
    fun addSearchItems(bingSearchItem: List<SearchBingItem>) {
        searching = false
        searchItems.addAll(bingSearchItem)
        refreshAndNotify()
    }


    /**
     * This does not notify the list, so a new keyword only reaches rows bound after the next
     * refresh.
     */
    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    override fun getCount() = displayItems.size

    override fun getItem(position: Int): Any = displayItems[position]

    /**
     * The value must stay within 0 until getViewTypeCount(): 0 is a title row and 1 is a result
     * row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) as ShowListItem

        return if ((item is SearchBingTextTitleItem)) 0 else 1
    }

    override fun getItemId(position: Int) = position.toLong()

    override fun getViewTypeCount() = 2

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = getItem(position) as ShowListItem

        // A recycled convertView only arrives for the same view type, so the casts below match the
        // item's class.
        val view = convertView ?: if((item is SearchBingTextTitleItem)) TitleItemView(activity) else BingSearchListItemView(activity)


        if (item is SearchBingTextTitleItem) {
            val titleItemView = (view as TitleItemView)
            val titleItem = (item as SearchBingTextTitleItem)

            if (titleItem.mBingWithContactSearch != null) {
                val bingWithContactSearch: BingWithContactSearch = titleItem.mBingWithContactSearch

                // The literal "%s" is passed as the second format argument, so the formatted text
                // keeps a %s placeholder.
                val notifyTitleText = activity.getString(R.string.query_bing_and_reply_tip, "" + bingWithContactSearch.keyword.toString(), "%s")
                MessageBuilder.obtain()
                    .setTextView(titleItemView.titleText).setBingId(bingWithContactSearch.id)
                    .setBingDomainId(bingWithContactSearch.domainId).setText(notifyTitleText)
                    .let {
                        ChatSessionUtil.sendMessage(it)
                    }

            } else {
                titleItemView.setTitle(item.title)
            }

            // Both branches clear the background; only title centering differs.
            if (titleItem.isCentered) {
                titleItemView.centerTitle()
                titleItemView.clearBackground()
            } else {
                titleItemView.uncenterTitle()
                titleItemView.clearBackground()
            }


        } else {
            (view as BingSearchListItemView).bind(item, keyword, false)
        }

        return view
    }
}
