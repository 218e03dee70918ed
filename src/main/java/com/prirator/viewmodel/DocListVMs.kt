package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.DocResult2
import com.prirator.adapter.DocListAdapter
import com.prirator.api.resp.DocsResult
import com.prirator.model.Doc
import com.prirator.repository.DocDirRepository
import com.prirator.repository.MyDocsRepository

/** The "my docs" list's view model: the repository's list and the folder's settings (result). */
class DocListVM : ViewModel() {

    /** Set before result or searchDocs is read. */
    lateinit var repository: MyDocsRepository

    val result: MediatorLiveData<DocsResult.Result> get() = repository.resultLiveData

    fun searchDocs(adapter: DocListAdapter?): LiveData<DocResult2<ArrayList<Doc>>> = repository.observeDocList(adapter)
}

/** A folder's list view model, as DocListVM; the folder screen hands the repository in with setRepository. */
class DocDirVM : ViewModel() {

    private lateinit var repository: DocDirRepository

    fun setRepository(repository: DocDirRepository) {
        this.repository = repository
    }

    val result: MediatorLiveData<DocsResult.Result> get() = repository.resultLiveData

    fun searchDocs(adapter: DocListAdapter?): LiveData<DocResult2<ArrayList<Doc>>> = repository.observeDocList(adapter)
}
