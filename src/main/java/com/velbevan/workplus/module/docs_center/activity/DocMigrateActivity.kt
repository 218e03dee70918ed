/*
 * Shows a DocMigrateFragment that is given everything through its constructor rather than through
 * arguments: the organizations loaded with their names, and a listener that looks up employees.
 * The organization list is loaded synchronously while the fragment is being created.
 */
package com.velbevan.workplus.module.docs_center.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.api.sdk.employee.EmployeeApi
import com.selnotro.atwork.datasync.OrganizationService
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.fragment.listener.DocsListener
import com.prirator.fragment.listener.EmployeeQueryCallback
import com.prirator.ui.protal.DocMigrateFragment

class DocMigrateActivity: SingleFragmentActivity(){

    override fun createFragment(): Fragment {
        val listener = object: DocsListener {

            override fun queryEmployee(userId: String, orgCode: String, callback: EmployeeQueryCallback?) {
                // The callback, when present, hears only of a loaded employee; errors end here
                // without calling it.
                EmployeeManager.getInstance().queryEmployee(this@DocMigrateActivity, userId, orgCode, object : EmployeeApi.EmployeeCallback2{
                    override fun onEmployeeLoaded(employee: Employee) {
                        callback?.onEmployeeQueried(employee)
                    }

                    override fun onError(errorCode: Int, errorMsg: String?) {
                    }

                })
            }
        }
        // Copies the loaded organizations into a new ArrayList, which is what the fragment's
        // constructor receives.
        val orgKVList = ArrayList<Organization>().run {
            this.addAll(OrganizationService.getInstance().loadOrganizationsWithNames(this@DocMigrateActivity))
            return@run this
        }
        return DocMigrateFragment(orgKVList, listener)
    }

}
