/*
 * Exposes the share list of a DocShareListRepository, injected through setRepository.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.model.DocShare
import com.prirator.repository.DocShareListRepository
import java.util.ArrayList

class DocShareViewModel : ViewModel() {

    fun setRepository(repository: DocShareListRepository) {
        this.repository = repository
    }

    private var repository: DocShareListRepository? = null

    fun getShares(): MediatorLiveData<ArrayList<DocShare>>? {
        // Returns null until setRepository has been called.
        return repository?.shares
    }
}
