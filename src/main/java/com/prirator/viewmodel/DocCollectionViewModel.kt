/*
 * Exposes the collection list LiveData of a DocTrashRepository, which must be injected through
 * setRepository first.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.DocResult2
import com.prirator.model.DocCollection
import com.prirator.repository.DocTrashRepository
import java.util.ArrayList

class DocCollectionViewModel : ViewModel() {

    private var repository: DocTrashRepository? = null

    fun setRepository(repository: DocTrashRepository) {
        this.repository = repository
    }

    fun getCollections(): LiveData<DocResult2<ArrayList<DocCollection>>>? {

        // Null until setRepository has been called, so observers must handle a null result.
        return repository?.collectionLiveData
    }
}
