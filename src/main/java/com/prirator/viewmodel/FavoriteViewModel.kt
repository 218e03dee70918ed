/*
 * Exposes, as favorites, the collection LiveData of a RecentUseListRepository.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.DocResult2
import com.prirator.model.DocCollection
import com.prirator.repository.RecentUseListRepository
import java.util.ArrayList

class FavoriteViewModel : ViewModel() {

    /**
     * Must be set before getFavorites is called.
     */
    lateinit var repository: RecentUseListRepository

    fun getFavorites(): LiveData<DocResult2<ArrayList<DocCollection>>> {
        return repository.collectionLiveData
    }
}
