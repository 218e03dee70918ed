/*
 * Keeps an in-memory list of transfers, published through listSource's LiveData, in step with
 * single additions and with removals that also delete the stored row.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.prirator.DocResult2 as DocResult
import com.prirator.dao.DaoManager
import com.prirator.model.DocTransfer

class DocTransferRepository : DocTransferListRepository(0) {
    fun addTransfer(docTransfer: DocTransfer) {
        // Changes the list only when hasNoError() is false; the null assertions throw if the value
        // or its data is absent.
        if (hasNoError()) return
        val value: ArrayList<DocTransfer> = listSource.liveData.value!!.data!!
        if (!value.contains(docTransfer)) {
            value.add(docTransfer)
        }
        listSource.setResult(DocResult.SuccessResult(value))
    }

    fun removeTransfer(id: String) {
        // Deletes from the DAO before the error check, so storage changes even when the list does
        // not.
        DaoManager.getInstance().docTransferDao.delete(id)
        if (hasNoError()) return
        val value: ArrayList<DocTransfer> = listSource.liveData.value!!.data!!
        val find = value.find { it.id == id }
        value.remove(find)
        listSource.setResult(DocResult.SuccessResult(value))
    }

    override fun getTransfers(): MediatorLiveData<DocResult<ArrayList<DocTransfer>>> {
        return listSource.liveData
    }

}
