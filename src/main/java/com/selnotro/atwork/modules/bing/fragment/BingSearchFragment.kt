/*
 * Shows the Bing items tied to one contact, using the contact id, name and optional keyword taken
 * from the host activity's intent. findViews binds the list and title bar, then calls initData.
 * initData sets the title, attaches a SearchBingAdapter primed with the keyword, and asks
 * BingMessageService for sorted items under a random request tag while a loading dialog is shown.
 * The asynchronous callback closes the dialog and passes the items to the adapter only when the
 * tag it echoes back matches. Tapping a row opens BingDetailActivity for that item's bing id.
 */
package com.selnotro.atwork.modules.bing.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.atwork.bing.service.BingMessageService
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity
import com.selnotro.atwork.modules.bing.adapter.SearchBingAdapter
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import java.util.UUID

class BingSearchFragment: BaseFragment() {

    private lateinit var listView: ListView
    private lateinit var btBack: ImageView
    private lateinit var title: TextView
    /**
     * Assigned only in initData after both the contact id and name pass their checks; if either
     * check fails, this stays uninitialized and must not be read.
     */
    private lateinit var mBingSearchListAdapter: SearchBingAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bing_message_list, container, false)
    }

    override fun findViews(view: View) {
        listView = view.findViewById(R.id.search_list_view)
        btBack = view.findViewById(R.id.title_bar_common_back)
        title = view.findViewById(R.id.title_bar_common_title)
        btBack.setOnClickListener {
            finish()
        }

        // Runs after the views above are bound, because initData writes to title and listView.
        initData()
    }

    private fun initData() {
        val contactId = mActivity.intent.getStringExtra("BING_CONTACT_SEARCH_ID")
        // A missing or empty contact id stops setup here: no title, adapter, click handler or load
        // request is made, so the list stays empty.
        if (TextUtils.isEmpty(contactId)) {
            return
        }

        val contactName = mActivity.intent.getStringExtra("BING_CONTACT_SEARCH_NAME")
        if (TextUtils.isEmpty(contactName)) {
            return
        }

        // Unlike the id and name, a missing keyword does not abort setup; it falls back to an
        // empty string.
        val keyword = mActivity.intent.getStringExtra("BING_CONTACT_SEARCH_KEY") ?: ""

        title.text = String.format(getString(R.string.bing_msg_receive_title_search), contactName)

        mBingSearchListAdapter = SearchBingAdapter(mActivity).apply {
            setKeyword(keyword)
        }
        listView.adapter = mBingSearchListAdapter
        listView.setOnItemClickListener { parent, view, position, id ->
            val item = mBingSearchListAdapter.getItem(position)
            // Rows that are not SearchBingItem instances are ignored on tap.
            if (item is SearchBingItem) {
                val intent = BingDetailActivity.getStartIntent(mActivity, item.getBingId())
                mActivity.startActivity(intent);
            }
        }


        var loadingDialog = LoadingDialog2(mActivity)
        loadingDialog.showLoading()

        // A fresh tag per call lets onResult recognize its own answer: a callback whose searchKey
        // differs from this value is dropped.
        val uuid = UUID.randomUUID().toString();

        BingMessageService.getInstance().loadSortedBingItems(mActivity, uuid, contactId, object: BingMessageService.BingItemCallback{
            override fun onResult(searchKey: String, bingItemList: List<SearchBingItem>) {

                // Dismissed before the tag check, so the dialog closes even when the result
                // belongs to another request.
                loadingDialog.dismissLoading()
                // only the results of this request are shown
                if (searchKey != uuid) {
                    return;
                }

                mBingSearchListAdapter.addSearchItems(bingItemList)

            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
