package com.selnotro.atwork.modules.workbench.callback

import com.selnotro.atwork.infrastructure.model.workbench.Workbench
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchData
import com.selnotro.atwork.manager.model.ApiResult

/** A workbench query's outcome: the workbench built for showing (data), its raw data, and the server's reply. */
class WorkbenchQueryResult : ApiResult<Workbench>() {

    private var workbenchData: WorkbenchData? = null

    fun getWorkbenchData(): WorkbenchData? = workbenchData

    fun setWorkbenchData(workbenchData: WorkbenchData?) {
        this.workbenchData = workbenchData
    }
}
