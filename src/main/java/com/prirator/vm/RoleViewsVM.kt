package com.prirator.vm

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.prirator.api.resp.RoleViewsResp
import com.prirator.repository.RoleViewsRepository

/** Who holds which role on a doc or volume, from the screen's repository. */
class RoleViewsVM : ViewModel() {
    private var repository: RoleViewsRepository? = null

    fun setRepository(repository: RoleViewsRepository) {
        this.repository = repository
    }

    val roleViews: MediatorLiveData<RoleViewsResp.Result>? get() = repository?.roleViews
}
