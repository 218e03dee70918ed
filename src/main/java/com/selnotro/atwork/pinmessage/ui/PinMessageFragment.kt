/*
 * Shows one session's pinned messages in a pull-to-refresh list with a search box. The session
 * comes from the fragment arguments in initData, which onViewCreated calls before registerListener
 * and before onResume loads cached pins. Pull-to-refresh repeats the current search, or asks
 * PinManager for fresh pins when the box is empty, and every keystroke runs a search. Every result
 * path goes through refreshList, which merges by messageId into pinMessages, sorts newest first,
 * then updates the adapter and the empty view.
 */
package com.selnotro.atwork.pinmessage.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.cache.PinMessageCache
import com.selnotro.atwork.chat.post.PinMessageAdapter
import com.selnotro.atwork.callback2.Callback2
import com.selnotro.atwork.callback2.PinManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlin.comparisons.compareValues

class PinMessageFragment : BaseFragment(), OnRefreshListener {
    private lateinit var session: Session
    private var adapter: PinMessageAdapter? = null
    private val chatMessages = ArrayList<ChatPostMessage>()
    /**
     * This same list instance is given to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private val pinMessages = ArrayList<PinMessageData>()

    private var recyclerView: RecyclerView? = null
    private var layoutManager: RecyclerView.LayoutManager? = null

    private var backButton: ImageView? = null
    private var titleView: TextView? = null
    private var searchEdit: EditText? = null
    private var emptyView: TextView? = null
    private var clearButton: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_pin_messages, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    override fun initViews(view: View?) {
        backButton = view?.findViewById(R.id.title_bar_common_back)
        titleView = view?.findViewById(R.id.title_bar_common_title)
        searchEdit = view?.findViewById(R.id.et_search_pin_message)
        recyclerView = view?.findViewById(R.id.rv_pin_message_list)
        emptyView = view?.findViewById(R.id.tv_no_pin_messages)
        clearButton = view?.findViewById(R.id.iv_icon_clear)
    }

    private fun initData() {
        arguments?.let {
            // The arguments must carry INTENT_SESSION. Otherwise the lateinit session stays unset,
            // and reading it when the adapter is built below throws.
            if (it.get("INTENT_SESSION") != null) {
                session = it.get("INTENT_SESSION") as Session
            }
            titleView?.setText(getString(R.string.pin_title))
            layoutManager = LinearLayoutManager(requireContext())
            adapter = PinMessageAdapter(pinMessages, activity!!, session)
            recyclerView?.setLayoutManager(layoutManager)
            recyclerView?.setAdapter(adapter)

            // swipeLayout comes from a different R class than the rest of the layout ids.
            requireView().findViewById<SmartRefreshLayout>(com.selnotro.atwork.R.id.swipeLayout).setOnRefreshListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        loadPinMessages()
    }

    private fun loadPinMessages() {
        // The list is cleared first, so the screen shows exactly the returned cached pins, with
        // repeated messageIds collapsed.
        PinManager.loadCachedPins(session.identifier, true, object : Callback2<ArrayList<PinMessageData>> {
            override fun onResult(data: ArrayList<PinMessageData>, fromCache: Boolean) {
                pinMessages.clear()
                refreshList(data)
            }
        })
    }

    private fun loadAllMessages() {
        // PinManager is told whether the session is a discussion or a one-to-one chat.
        val type = if (session.isDiscussion()) "DISCUSSION" else "USER"
        PinManager.refreshPins(mActivity, type, session.identifier, 0, object : Callback2<ArrayList<PinMessageData>> {
            override fun onResult(data: ArrayList<PinMessageData>, fromCache: Boolean) {
                // Each result stops the refresh spinner, whatever the data.
                view?.findViewById<SmartRefreshLayout>(com.selnotro.atwork.R.id.swipeLayout)?.finishRefresh()
                val tempList = ArrayList<PinMessageData>()
                // An empty cached result leaves the current list as it is. A non-empty one is
                // merged into PinMessageCache, and the whole cached list for the session is shown.
                // Any other result replaces the list with the data as given.
                if (fromCache) {
                    if (!data.isEmpty()) {
                        pinMessages.clear()
                        PinMessageCache.getInstance().addPins(session.identifier, data)
                        tempList.addAll(PinMessageCache.getInstance().getPins(session.identifier))
                        refreshList(tempList)
                    }
                } else {
                    pinMessages.clear()
                    tempList.addAll(data)
                    refreshList(tempList)
                }
            }
        })
    }

    private fun searchPinMessages(keyword: String) {
        PinManager.searchPins(session.identifier, keyword, object : Callback2<ArrayList<PinMessageData>> {
            override fun onResult(data: ArrayList<PinMessageData>, fromCache: Boolean) {
                view?.findViewById<SmartRefreshLayout>(com.selnotro.atwork.R.id.swipeLayout)?.finishRefresh()
                pinMessages.clear()
                refreshList(data)
            }
        })
    }

    /**
     * For each incoming pin, any entry with the same messageId is removed before the pin is
     * appended, so the later copy wins. For example, [a, b] plus [b', c] becomes [a, b', c].
     */
    private fun addNewMessages(pinMessageDataList: ArrayList<PinMessageData>) {
        for (messageData in pinMessageDataList) {
            pinMessages.removeAll { it -> it.messageId == messageData.messageId }
            pinMessages.add(messageData)
        }
    }

    private fun refreshList(pinMessages: ArrayList<PinMessageData>) {
        addNewMessages(pinMessages)
        // The list is sorted only when it holds more than one item.
        if (this.pinMessages.size > 1) {
            this.pinMessages.sortWith(PinMessageTimeComparator())
        }
        if (adapter != null) {
            adapter?.updateItems(this.pinMessages)
        }
        if (emptyView != null) {
            emptyView?.setVisibility(if (this.pinMessages.isEmpty()) View.VISIBLE else View.GONE);
        }
    }

    private fun registerListener() {
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        searchEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // An empty box still runs a search with an empty keyword and hides the clear button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)) {
                    clearButton?.let { it.setVisibility(View.VISIBLE) }
                    searchPinMessages(s.toString())
                } else {
                    searchPinMessages("")
                    clearButton?.let { it.setVisibility(View.GONE) }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        clearButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Setting empty text also fires onTextChanged above.
                searchEdit?.let { it.setText("") }
                searchPinMessages("")
            }
        })
    }

    /**
     * Detaching the adapter and animator lets the old view tree be released while the fragment
     * lives on.
     */
    override fun onDestroyView() {
        if (recyclerView != null) {
            recyclerView?.setItemAnimator(null)
            recyclerView?.setAdapter(null)
            recyclerView = null
        }

        layoutManager = null
        super.onDestroyView()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // With text in the box, a pull refreshes the search results rather than the full list.
        if (!TextUtils.isEmpty(searchEdit?.text.toString())) {
            searchPinMessages(searchEdit?.text.toString())
        } else {
            loadAllMessages()
        }
    }

    /**
     * The arguments are swapped, so later times come first. For example, times 200 and 100 put 200
     * at the top.
     */
    class PinMessageTimeComparator : Comparator<PinMessageData> {
        override fun compare(pinMessageData1: PinMessageData, pinMessageData2: PinMessageData): Int {
            return compareValues(pinMessageData2.time, pinMessageData1.time)
        }
    }
}
