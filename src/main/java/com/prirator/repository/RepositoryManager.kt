/*
 * Keeps one repository object per string tag for the whole app, reached through the single
 * instance in the companion object. Each lookup checks the tag map first. On a miss,
 * createRepository builds the repository for one of four known tags and stores it, so later calls
 * get that same object until clearRepositories or removeRepository drops it. putRepository can
 * place any repository under any tag, replacing what was there.
 */
package com.prirator.repository

import com.prirator.DocExecutors
import com.prirator.dao.DaoManager

/**
 * 资源收集仓库
 */
class RepositoryManager {

    companion object {

        /**
         * Java sees this getter as sharedInstance(), because the default name getInstance() would
         * clash with the function below.
         */
        @get:JvmName("sharedInstance")
        val instance = RepositoryManager()

        fun getInstance(): RepositoryManager {
            return instance
        }
    }

    private val repositories = HashMap<String, BaseRepository>()


    /**
     * A tag outside the four cases falls through the when, so null is returned and nothing is
     * stored.
     */
    private fun createRepository(repositoryTag: String): BaseRepository? {
        var repository: BaseRepository? = null
        when (repositoryTag) {
            "CommonRepositoryTag" -> {
                repository = CommonRepository()
                repositories[repositoryTag] = repository
            }

            "DownloadingRepositoryTag" -> {
                repository = DownloadingTransferRepository(
                    DocExecutors.getInstance(),
                    DaoManager.getInstance()
                )
                repositories[repositoryTag] = repository
            }

            "UploadingRepository" -> {
                repository = UploadingTransferRepository(
                    DocExecutors.getInstance(),
                    DaoManager.getInstance()
                )
                repositories[repositoryTag] = repository
            }

            "DoneTransferRepositoryTag" -> {
                repository = DocTransferRepository()
                repositories[repositoryTag] = repository
            }

        }
        return repository
    }

    /**
     * After this, each getter builds a fresh repository on its next call, so callers holding old
     * ones no longer share state with new callers.
     */
    fun clearRepositories() {
        repositories.clear()
    }

    /** The two shared repositories, as the screens read them. */
    @get:JvmName("commonRepositoryOf")
    val commonRepository: CommonRepository get() = getCommonRepository()

    /**
     * Renamed on the JVM for the same reason as sharedInstance: the default getter name would
     * match getDownloadingRepository().
     */
    @get:JvmName("downloadingRepositoryOf")
    val downloadingRepository: DownloadingTransferRepository get() = getDownloadingRepository()

    fun getCommonRepository(): CommonRepository {
        var repository = repositories["CommonRepositoryTag"]
        if (repository == null) {
            repository = createRepository("CommonRepositoryTag")
        }

        // The cast throws ClassCastException if putRepository stored a different type under this
        // tag.
        return repository as CommonRepository
    }

    fun getDownloadingRepository(): DownloadingTransferRepository {
        var repository = repositories["DownloadingRepositoryTag"]
        if (repository == null) {
            repository = createRepository("DownloadingRepositoryTag")
        }

        return repository as DownloadingTransferRepository
    }

    /**
     * Returns null for an unknown tag and leaves the map unchanged.
     */
    fun getRepository(repositoryTag: String): BaseRepository? {
        return repositories[repositoryTag] ?: createRepository(repositoryTag)
    }

    fun removeRepository(repositoryTag: String) {
        repositories.remove(repositoryTag)
    }

    fun putRepository(repositoryTag: String, repository: BaseRepository) {
        repositories[repositoryTag] = repository
    }


}
