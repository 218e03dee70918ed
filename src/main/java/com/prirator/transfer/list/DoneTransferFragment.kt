/*
 * Lists finished transfers. initData looks up the repository registered as
 * "DoneTransferRepositoryTag", binds it to a DocTransferViewModel and observes its transfers. Each
 * emission is stored, sorted newest first in place and handed to the adapter. Tapping a row
 * previews the document of the transfer at that position, while onDocTransferClick does nothing.
 * deleteTransfer needs initData to have found the repository, since docTransferVM is lateinit.
 */
package com.prirator.transfer.list

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerAdapter
import com.prirator.DocResult2
import com.prirator.api.request.builder.DocRequestBuilder
import com.prirator.docops.DocItemActions
import com.prirator.viewmodel.DocTransferViewModel
import com.prirator.model.DocTransfer
import com.prirator.repository.DocTransferRepository
import com.prirator.repository.RepositoryManager

class DoneTransferFragment : TransferListFragment() {

    private lateinit var docTransferVM: DocTransferViewModel
    /**
     * Holds the same list instance that is given to the adapter, so after the in-place sort a
     * clicked position maps to the row the user sees.
     */
    private var transferList: ArrayList<DocTransfer>? = null

    override fun onDocTransferClick(docTransfer: DocTransfer) {

    }

    override fun deleteTransfer(id: String) {
        docTransferVM.removeTransfer(id)
    }

    override fun initData() {
        // Without an attached context nothing is wired up, and the view model stays uninitialized.
        context ?: return

        RepositoryManager.getInstance()
            .getRepository("DoneTransferRepositoryTag")?.let { uploadRespository ->
                docTransferVM = ViewModelProvider(this).get(DocTransferViewModel::class.java)

                // Throws ClassCastException if the registered object is not a
                // DocTransferRepository.
                docTransferVM.setRepository(uploadRespository as DocTransferRepository)
                docTransferVM.transfers.observe(viewLifecycleOwner, Observer<DocResult2<ArrayList<DocTransfer>>> {
                    transferList = it.value
                    it.value?.let { list ->
                        if (list.size > 1) {
                            // Sorts the shared list in place before the adapter receives it;
                            // DoneTransferComparator puts the latest transfer time first.
                            list.sortWith(DoneTransferComparator())
                        }
                    }
                    adapter.setNewData(it.value)
                })

                adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                    override fun onItemClick(
                        recyclerAdapter: BaseRecyclerAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        transferList?.let {
                            val transfer = it[position]
                            transfer?.let { t ->
                                val doc = t.getDoc()
                                // Tags the document with source type "DocTransferType" before the
                                // preview request is built from its owner, space and item ids.
                                doc.setSourceType("DocTransferType")
                                val builder = DocRequestBuilder(activity)
                                    .ownerId(doc.getOwnerId())
                                    .ownerType(doc.getOwnerType())
                                    .spaceId(doc.getSpaceId())
                                    .spaceType(doc.getSpaceType())
                                    .itemId(doc.getItemId())
                                // Passes the fragment's lifecycleScope, which ties any coroutine
                                // previewDoc launches in it to the fragment's lifecycle.
                                DocItemActions.previewDoc(
                                    lifecycleScope,
                                    context,
                                    doc,
                                    builder.build(),
                                    true
                                )
                            }
                        }
                    }
                })
            }
    }
}
