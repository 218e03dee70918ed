/*
 * Lists downloads in progress. initData binds the repository registered as
 * "DownloadingRepositoryTag" to a DocTransferActionViewModel. Each emission of its transfers
 * toggles the empty state and refreshes the adapter. Row clicks open the transfer by id and
 * deletes remove it by id, both through the view model, which must be set up first because it is
 * lateinit.
 */
package com.prirator.transfer.list

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.prirator.DocResult2
import com.prirator.viewmodel.DocTransferActionViewModel
import com.prirator.model.DocTransfer
import com.prirator.repository.DocDownloadManager
import com.prirator.repository.RepositoryManager

class DownloadingTransferFragment : TransferListFragment() {

    private lateinit var docTransferVM: DocTransferActionViewModel

    override fun onDocTransferClick(docTransfer: DocTransfer) {
        docTransferVM.openTransfer(activity, docTransfer.getTransferId())
    }

    override fun deleteTransfer(id: String) {
        docTransferVM.removeTransfer(id)
    }

    override fun initData() {
        context ?: return

        val repository = RepositoryManager.getInstance()
            .getRepository("DownloadingRepositoryTag")

        if (repository != null) {
            docTransferVM = ViewModelProvider(this).get(DocTransferActionViewModel::class.java)
            // The registered object must be a DocDownloadManager; any other type makes this cast
            // throw ClassCastException.
            docTransferVM.setRepository(repository as DocDownloadManager)
            docTransferVM.transfers.observe(viewLifecycleOwner, Observer<DocResult2<ArrayList<DocTransfer>>> { result ->
                updateEmptyState(result.value)
                adapter.setNewData(result.value)
            })
        }
    }
}
