/*
 * Supplies the layout, the title text and the view references for the share-list screen. The
 * inherited DocShareBaseFragment holds the ivBack, tvTitle, rvDocShareList, tvNoDocs and adapter
 * fields that initViews fills in, and it also holds the adapter that is attached here.
 */
package com.prirator.ui.setting

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.prirator.fragment.listener.DocItemListener
import com.prirator.share.DocShareBaseFragment

class DocShareListFragment : DocShareBaseFragment(), DocItemListener {
    override val bizType: String
        get() = "VolumeType"


    override fun getLayoutId(): Int
        = R.layout.fragment_doc_share_list

    override fun shouldLoadAll(): Boolean
        = false

    /**
     * Looks up the title bar and list views from the inflated layout and stores them in the
     * base-class fields. The list's adapter is attached last, after the RecyclerView reference has
     * been stored.
     */
    override fun initViews(view: View) {
        val mBackButton = view.findViewById<ImageView>(R.id.title_bar_common_back)
        ivBack = mBackButton

        val mTitleView = view.findViewById<TextView>(R.id.title_bar_common_title)
        tvTitle = mTitleView
        tvTitle.text = getString(R.string.docs_my_share)

        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_doc_shares)
        this.rvDocShareList = recyclerView
        val tvNoDocs = view.findViewById<TextView>(R.id.tv_no_docs)
        this.tvNoDocs = tvNoDocs

        //init list
        recyclerView.adapter = adapter
    }

}
