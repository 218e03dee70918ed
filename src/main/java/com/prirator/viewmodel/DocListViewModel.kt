/*
 * Connects a doc list screen to DocCollectionRepositoryImpl, exposing its raw result LiveData and
 * its doc list LiveData.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.DocResult2
import com.prirator.adapter.DocListAdapter
import com.prirator.api.resp.DocsResult
import com.prirator.model.Doc
import com.prirator.repository.DocCollectionRepositoryImpl
import java.util.ArrayList

class DocListViewModel : ViewModel() {


    /**
     * Must be assigned before getResult or searchDocs, or they throw
     * UninitializedPropertyAccessException.
     */
    lateinit var repository: DocCollectionRepositoryImpl

    fun getResult(): MediatorLiveData<DocsResult.Result> {
        return repository.resultLiveData
    }

    fun searchDocs(adapter: DocListAdapter): LiveData<DocResult2<ArrayList<Doc>>> {
        // Passes the adapter through to the repository.
        return repository.observeDocList(adapter)
    }
}
