/*
 * Base class for the transfer lists. It inflates fragment_doc_transfer_list, attaches one
 * DocTransferAdapter that reports row actions back to this fragment as its listener, and only then
 * calls the subclass's initData, so subclasses can use the adapter at once. updateEmptyState
 * switches between the no-data text and the list.
 */
package com.prirator.transfer.list

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.db.util.DbListUtil
import com.prirator.R
import com.prirator.adapter.DocTransferAdapter
import com.prirator.ui.BaseDocFragment
import com.prirator.fragment.listener.DocTransferActionListener
import com.prirator.model.DocTransfer

abstract class TransferListFragment : BaseDocFragment(), DocTransferActionListener {

    val adapter = DocTransferAdapter(listener = this)

    override fun getLayoutId() = R.layout.fragment_doc_transfer_list

    private fun setupRecyclerView() {
        // The !! requires the layout to contain rv_transfer_list. The view is non-null here
        // because this runs from onViewCreated.
        view?.findViewById<RecyclerView>(R.id.rv_transfer_list)!!.adapter = adapter
    }

    /**
     * A null or empty list shows tv_no_data and hides the list, otherwise the reverse. It must run
     * while the view exists, or the !! throws.
     */
    fun updateEmptyState(list: ArrayList<DocTransfer>?) {
        view?.findViewById<TextView>(R.id.tv_no_data)!!
            .visibility = if (DbListUtil.isEmpty(list)) View.VISIBLE else View.GONE

        view?.findViewById<RecyclerView>(R.id.rv_transfer_list)!!
            .visibility = if (DbListUtil.isEmpty(list)) View.GONE else View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        initData()
    }

    abstract fun initData()

}
