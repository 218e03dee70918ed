/*
 * Exposes the role views result of a RoleViewsRepository.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.api.resp.RoleViewsResp
import com.prirator.repository.RoleViewsRepository

class RoleViewModel : ViewModel() {


    /**
     * Must be assigned before getRoleViews is called.
     */
    lateinit var repository: RoleViewsRepository

    fun getRoleViews(): MediatorLiveData<RoleViewsResp.Result> {
        return repository.roleViews
    }
}
