/*
 * Exposes the role list of a DocRolesRepository.
 */
package com.prirator.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.model.DocRole
import com.prirator.repository.DocRolesRepository
import java.util.ArrayList

class DocRoleViewModel : ViewModel() {


    lateinit var repositoryDoc: DocRolesRepository

    val roles: MediatorLiveData<ArrayList<DocRole>>
        get() = repositoryDoc.roles
}
