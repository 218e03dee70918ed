/*
 * Feeds the docs home screen from three repositories, one each for recent use, favorites and
 * expiring docs; each must be injected before its getter runs.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.DocResult2
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.repository.DocExpiringRepository
import com.prirator.repository.DocFavoriteListRepository
import com.prirator.repository.RecentUseListRepository
import java.util.ArrayList

class DocHomeViewModel : ViewModel() {



    /**
     * JvmName renames the generated property setter so it does not clash on the JVM with the
     * explicit setter function of the same signature; the same holds for the two properties below.
     */
    @set:JvmName("assignRecentUseRepository")
    lateinit var recentUseRepository: RecentUseListRepository

    fun setRecentUseRepository(repository: RecentUseListRepository) {
        recentUseRepository = repository
    }
    @set:JvmName("assignFavoriteRepository")
    lateinit var favoriteRepository: DocFavoriteListRepository

    fun setFavoriteRepository(repository: DocFavoriteListRepository) {
        favoriteRepository = repository
    }

    @set:JvmName("assignExpiringDocRepository")
    lateinit var expiringDocRepository: DocExpiringRepository

    fun setExpiringDocRepository(repository: DocExpiringRepository) {
        expiringDocRepository = repository
    }


    fun getRecentUse(): LiveData<DocResult2<ArrayList<DocCollection>>> {

        // Throws UninitializedPropertyAccessException if no recent-use repository was set.
        return recentUseRepository.collectionLiveData
    }

    fun getFavorites(): LiveData<DocResult2<ArrayList<DocCollection>>> {

        return favoriteRepository.collectionLiveData
    }

    fun getExpiringDocs(expireTime: Long): LiveData<DocResult2<ArrayList<Doc>>> {
        // Passes expireTime to the repository on every call instead of reading a stored LiveData.
        return expiringDocRepository.loadExpiringDocs(expireTime)
    }
}
