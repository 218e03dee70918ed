/*
 * Lists uploads in progress. initData binds the repository registered as "UploadingRepository" to
 * a DocTransferDetailViewModel and observes getTransfers(), updating the empty state and the
 * adapter on each emission. Clicks open the transfer by id and deletes remove it by id. Both need
 * initData to have found the repository, since docTransferVM is lateinit.
 */
package com.prirator.transfer.list

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.prirator.DocResult2
import com.prirator.viewmodel.DocTransferDetailViewModel
import com.prirator.model.DocTransfer
import com.prirator.repository.RepositoryManager
import com.prirator.repository.UploadingTransferRepository

class UploadingTransferFragment : TransferListFragment() {

    private lateinit var docTransferVM: DocTransferDetailViewModel

    override fun onDocTransferClick(docTransfer: DocTransfer) {
        // A click that arrives after the fragment has lost its context is ignored.
        context ?: return

        docTransferVM.openTransfer(activity, docTransfer.getTransferId())
    }

    override fun deleteTransfer(id: String) {
        docTransferVM.removeTransfer(id)
    }

    override fun initData() {
        context ?: return

        RepositoryManager.getInstance()
            .getRepository("UploadingRepository")?.let { uploadRespository ->
                docTransferVM = ViewModelProvider(this).get(DocTransferDetailViewModel::class.java)

                // Throws ClassCastException if the registered object is not an
                // UploadingTransferRepository.
                docTransferVM.setRepository(uploadRespository as UploadingTransferRepository)
                docTransferVM.getTransfers().observe(viewLifecycleOwner, Observer<DocResult2<ArrayList<DocTransfer>>> { result ->
                    updateEmptyState(result.value)
                    adapter.setNewData(result.value)
                })
            }
    }
}
