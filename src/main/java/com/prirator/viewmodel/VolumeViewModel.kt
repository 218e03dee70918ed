/*
 * Exposes the share space volume list of a CheckSpaceSizeRepository, injected through
 * setRepository.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.model.Volume
import com.prirator.repository.CheckSpaceSizeRepository
import java.util.ArrayList

class VolumeViewModel : ViewModel() {


    @set:JvmName("assignRepository")
    lateinit var repository: CheckSpaceSizeRepository

    fun setRepository(repository: CheckSpaceSizeRepository) {
        this.repository = repository
    }

    fun getVolumes(): MediatorLiveData<ArrayList<Volume>> {
        // Throws NullPointerException if the repository returns null.
        return repository.getShareSpaceList()!!
    }
}
