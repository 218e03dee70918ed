/*
 * Forwards upload transfer listing, deletion and state changes to an UploadingTransferRepository
 * that must be injected first.
 */
package com.prirator.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.DocResult2
import com.prirator.model.DocTransfer
import com.prirator.repository.UploadingTransferRepository
import java.util.ArrayList

class DocTransferDetailViewModel : ViewModel() {


    /**
     * JvmName keeps the generated setter from clashing on the JVM with setRepository.
     */
    @set:JvmName("assignRepository")
    lateinit var repository: UploadingTransferRepository

    fun setRepository(repository: UploadingTransferRepository) {
        this.repository = repository
    }

    fun getTransfers(): LiveData<DocResult2<ArrayList<DocTransfer>>> {
        return repository.transferLiveData
    }

    fun removeTransfer(id: String){
        // Deletes the transfer by id through the repository.
        repository.deleteTransfer(id)
    }

    fun openTransfer(activity: Activity?, id: String) {
        // Toggles the upload state of that transfer rather than opening it.
        repository.toggleUploadState(activity, id)
    }

}
