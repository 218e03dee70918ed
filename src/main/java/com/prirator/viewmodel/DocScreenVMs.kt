package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.DocResult2
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.model.DocShare
import com.prirator.repository.DocExpiringRepository
import com.prirator.repository.DocFavoriteListRepository
import com.prirator.repository.DocPreviewRepository
import com.prirator.repository.DocSearchRepository
import com.prirator.repository.DocShareListRepository
import com.prirator.repository.DocTrashRepository
import com.prirator.repository.RecentUseListRepository
import com.prirator.repository.RoleViewsRepository

/*
 * The doc screens' view models: each hands its screen the live data of the repository the screen
 * sets on it.
 */

/** A doc's (or the user's) share links. */
class DocShareListVM : ViewModel() {
    private var repository: DocShareListRepository? = null

    fun setRepository(repository: DocShareListRepository) {
        this.repository = repository
    }

    fun getShares(): MediatorLiveData<ArrayList<DocShare>>? = repository?.shares
}

/** The member role editor's repository holder. */
class EditRolesVM : ViewModel() {
    var repository: RoleViewsRepository? = null
        private set

    fun setRepository(repository: RoleViewsRepository) {
        this.repository = repository
    }
}

/** A volume's settings screen (its requests go through the screen's repository). */
class VolumeSettingVM : ViewModel()

/** The recently used docs. */
class RecentDocVM : ViewModel() {
    private lateinit var repository: RecentUseListRepository

    fun setRepository(repository: RecentUseListRepository) {
        this.repository = repository
    }

    fun getFavorites(): LiveData<DocResult2<ArrayList<DocCollection>>> = repository.collectionLiveData
}

/** The docs home: recently used, favorites and soon expiring docs. */
class RecentAndFavoriteVM : ViewModel() {
    private lateinit var recentUseRepository: RecentUseListRepository
    private lateinit var favoriteRepository: DocFavoriteListRepository
    private lateinit var expiringDocRepository: DocExpiringRepository

    fun setRecentUseRepository(repository: RecentUseListRepository) {
        recentUseRepository = repository
    }

    fun setFavoriteRepository(repository: DocFavoriteListRepository) {
        favoriteRepository = repository
    }

    fun setExpiringDocRepository(repository: DocExpiringRepository) {
        expiringDocRepository = repository
    }

    val recentUse: LiveData<DocResult2<ArrayList<DocCollection>>> get() = recentUseRepository.collectionLiveData

    val favorites: LiveData<DocResult2<ArrayList<DocCollection>>> get() = favoriteRepository.collectionLiveData

    fun getExpiringDocs(expireTime: Long): LiveData<DocResult2<ArrayList<Doc>>> = expiringDocRepository.loadExpiringDocs(expireTime)
}

/** The trash. */
class DocTrashVM : ViewModel() {
    var repository: DocTrashRepository? = null

    val collections: LiveData<DocResult2<ArrayList<DocCollection>>>? get() = repository?.collectionLiveData
}

/** A search's docs. */
class DocSearchVM : ViewModel() {
    private lateinit var repository: DocSearchRepository

    fun setRepository(repository: DocSearchRepository) {
        this.repository = repository
    }

    fun getDocs(): LiveData<List<Doc>> = repository.docs
}

/** A doc preview's page images. */
class DocPreviewVM : ViewModel() {
    private lateinit var repository: DocPreviewRepository

    fun setRepository(repository: DocPreviewRepository) {
        this.repository = repository
    }

    val tags: LiveData<List<String>> get() = repository.previewData
}
