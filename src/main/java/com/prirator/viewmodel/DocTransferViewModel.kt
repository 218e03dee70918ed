/*
 * Exposes a DocTransferRepository's transfer list and removes transfers by id.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.DocResult2
import com.prirator.model.DocTransfer
import com.prirator.repository.DocTransferRepository
import java.util.ArrayList

class DocTransferViewModel : ViewModel() {


    /**
     * JvmName keeps the generated setter from clashing on the JVM with setRepository.
     */
    @set:JvmName("assignRepository")
    lateinit var repository: DocTransferRepository

    fun setRepository(repository: DocTransferRepository) {
        this.repository = repository
    }

    val transfers: LiveData<DocResult2<ArrayList<DocTransfer>>>
        get() = repository.getTransfers()
    fun removeTransfer(id:String){
        repository.removeTransfer(id)
    }
}
