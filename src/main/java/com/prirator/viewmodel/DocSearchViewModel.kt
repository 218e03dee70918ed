/*
 * Connects a search screen to a DocRequest, exposing its raw result LiveData and the doc list
 * LiveData it builds for an adapter.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.DocResult2
import com.prirator.adapter.DocListAdapter
import com.prirator.api.resp.DocsResult
import com.prirator.model.Doc
import com.prirator.repository.DocRequest
import java.util.ArrayList

class DocSearchViewModel : ViewModel() {


    /**
     * Must be assigned before either method is called.
     */
    lateinit var repository: DocRequest

    fun getResult(): MediatorLiveData<DocsResult.Result> {
        return repository.resultLiveData
    }

    fun searchDocs(adapter: DocListAdapter): LiveData<DocResult2<ArrayList<Doc>>> {
        // Passes the adapter through to the repository.
        return repository.observeDocList(adapter)
    }
}
