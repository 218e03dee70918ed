/*
 * Forwards transfer list reads, resume and removal to a DocDownloadManager that must be injected
 * before any call.
 */
package com.prirator.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.DocResult2
import com.prirator.model.DocTransfer
import com.prirator.repository.DocDownloadManager
import java.util.ArrayList

class DocTransferActionViewModel : ViewModel() {


    /**
     * JvmName renames the generated setter so it does not clash on the JVM with setRepository
     * below.
     */
    @set:JvmName("assignRepository")
    lateinit var repository: DocDownloadManager

    fun setRepository(repository: DocDownloadManager) {
        this.repository = repository
    }

    val transfers: LiveData<DocResult2<ArrayList<DocTransfer>>>
        get() = repository.getTransfers()

    /**
     * Same LiveData as transfers; both call getTransfers on each read.
     */
    val transferList get() = transfers

    /**
     * Goes through cancelTransfer to the repository's removeTransfer.
     */
    fun removeTransfer(id: String) = cancelTransfer(id)

    fun openTransfer(activity: Activity?, id: String) {
        // Resumes the transfer through the repository; activity may be null.
        repository.resumeTransfer(activity, id)
    }

    fun cancelTransfer(id: String) {
        repository.removeTransfer(id)

    }
}
