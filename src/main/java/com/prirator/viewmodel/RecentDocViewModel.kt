/*
 * Exposes the docs list of a DocSearchRepository to a recent docs screen.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.model.Doc
import com.prirator.repository.DocSearchRepository

class RecentDocViewModel : ViewModel() {


    /**
     * Must be assigned before getDocs.
     */
    lateinit var repository: DocSearchRepository

    fun getDocs(): MediatorLiveData<List<Doc>> {
        return repository.docs
    }
}
