/*
 * Shows the share history list by filling in the DocShareBaseFragment hooks: its layout, the
 * "DocType" biz type, the title, the back button, the empty-state text and the recycler view bound
 * to the inherited adapter. shouldLoadAll returns true, and an item's more action opens the expire
 * dialog for that item.
 */
package com.prirator.share

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.prirator.api.request.DocItemParams
import com.prirator.fragment.listener.DocItemListener
import com.prirator.model.DocShower

class DocShareHistoryFragment : DocShareBaseFragment(), DocItemListener {
    override fun getLayoutId(): Int = R.layout.fragment_doc_share_history

    override val bizType: String
        get() = "DocType"

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.setText(getString(R.string.doc_share_history))
        rvDocShareList = view.findViewById(R.id.rv_history_list)
        rvDocShareList.setAdapter(adapter)
        tvNoDocs = view.findViewById(R.id.tv_no_docs)
    }

    override fun shouldLoadAll(): Boolean {
        return true
    }

    override fun onDocItemMoreClick(
        docShower: DocShower,
        docItemParams: DocItemParams
    ) {
        showExpireDocDialog(docShower)
    }


}
