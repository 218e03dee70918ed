/*
 * Exposes the edit history list of a DocEditHistoryRepository, which is injected through
 * setRepository.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.model.DocEditHistory
import com.prirator.repository.DocEditHistoryRepository
import java.util.ArrayList

class DocEditHistoryViewModel : ViewModel() {

    private var repository: DocEditHistoryRepository? = null

    fun setRepository(repository: DocEditHistoryRepository) {
        this.repository = repository
    }

    fun getDocEditHistory(): MediatorLiveData<ArrayList<DocEditHistory>>? {
        // Returns null while no repository has been set.
        return repository?.historyList
    }
}
