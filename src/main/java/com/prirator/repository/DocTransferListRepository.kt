/*
 * Gives the transfer screens a list of document transfers read from the local database, chosen by
 * the type passed in. The repository builds one DocTransferListSource with that type, and
 * transferLiveData and getTransfers both return that source's liveData, so observers share one
 * object. The source only reads from the DAO, and its network hooks do nothing.
 */
package com.prirator.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.prirator.DocResult2
import com.prirator.dao.DaoManager
import com.prirator.model.DocTransfer

abstract class DocTransferListRepository(type: Int) : BaseRepository() {


    val listSource: NetworkBoundResource<ArrayList<DocTransfer>, ArrayList<DocTransfer>> =
        DocTransferListSource(type)

    open val transferLiveData: MediatorLiveData<DocResult2<ArrayList<DocTransfer>>> get() = listSource.liveData

    /** The list as the transfer screens observe it. */
    open fun getTransfers(): MediatorLiveData<DocResult2<ArrayList<DocTransfer>>> = listSource.liveData

    /**
     * Reports an error only when loadingHud holds a value whose own value is also non-null; a null
     * at either level returns true.
     */
    fun hasNoError(): Boolean {
        if (listSource.loadingHud.value != null && listSource.loadingHud.value!!.value != null) return false
        return true
    }

    class DocTransferListSource(private val type: Int) :
        NetworkBoundResource<ArrayList<DocTransfer>, ArrayList<DocTransfer>>() {

        override fun loadFromDb(): LiveData<ArrayList<DocTransfer>> {
            // Type 1 reads downloaded transfers and 2 reads downloading ones, while any other
            // value, such as 0 or 3, reads uploads. Each branch wraps the list as read at call
            // time, and nothing here updates it later.
            return when (type) {
                1 ->
                    MutableLiveData(DaoManager.getInstance().docTransferDao.queryDownloadedTransfers())
                2 ->
                    MutableLiveData(DaoManager.getInstance().docTransferDao.queryDownloadingTransfers())
                else ->
                    MutableLiveData(DaoManager.getInstance().docTransferDao.queryUploadTransfers())
            }
        }

        /**
         * Answers false for any list, including null.
         */
        override fun shouldFetch(list: ArrayList<DocTransfer>?): Boolean {
            return false
        }

        override fun createCall(): LiveData<Resource<ArrayList<DocTransfer>>>? {
            return null
        }

        override suspend fun saveCallResult(httpResult: HttpResult) {

        }
    }
}
