/*
 * Exposes the volume list of a VolumeCompatRepository.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.model.Volume
import com.prirator.repository.VolumeCompatRepository
import java.util.ArrayList

class VolumeCompatViewModel : ViewModel() {

    lateinit var volumeCompatRepository: VolumeCompatRepository

    val volumes: MediatorLiveData<ArrayList<Volume>>
        get() = volumeCompatRepository.getVolumes()


}
