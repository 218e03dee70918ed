/*
 * Exposes a DocPreviewRepository's previewData strings as the tag list; repository must be set
 * before getTags.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.repository.DocPreviewRepository

class DocTagViewModel : ViewModel() {


    lateinit var repository: DocPreviewRepository

    fun getTags(): MediatorLiveData<List<String>> {
        return repository.previewData
    }
}
