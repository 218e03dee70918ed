/*
 * Hosts the document center as tabbed portal fragments, titled from a string array resource and
 * returned by getFragments. initArguments must run before initFragmentData, because the shared
 * floating action button it looks up is passed into each portal fragment's constructor.
 * initFragmentData builds one DocsListener that resolves employees through EmployeeManager and
 * gives it to all three fragments. Rename requests from onDocAction and organization reloads from
 * reloadData are then sent across the stored fragment list.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.selnotro.atwork.api.sdk.employee.EmployeeApi.EmployeeCallback2
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.oct.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prirator.fragment.listener.DocsListener
import com.prirator.fragment.listener.EmployeeQueryCallback
import com.prirator.model.DocShower
import com.prirator.ui.protal.DocRecentAndFavoriteFragment
import com.prirator.ui.protal.DocsCenterPortalBaseFragment
import com.prirator.ui.protal.MyDocsFragment
import com.prirator.ui.protal.ShareSpaceAndAssociateFragment

class DocsCenterActivity : DocCenterBaseActivity() {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so
     * initArguments has to set it before any fragment is built.
     */
    private lateinit var fab: FloatingActionButton

    /**
     * Filled only by initFragmentData, and getFragments returns this same list, so it stays empty
     * until that method has run.
     */
    private val portalFragments = arrayListOf<DocsCenterPortalBaseFragment>()

    override fun getLayoutResId() = R.layout.activity_docs_center

    override fun getFragments(): List<Fragment> = portalFragments

    /**
     * Builds a fresh mutable list on each call by copying the docs_tab_arrays entries in resource
     * order.
     */
    override fun getFragmentTitles() = arrayListOf<String>().apply { this.addAll(resources.getStringArray(R.array.docs_tab_arrays)) }


    override fun initFragmentData() {

        val docsListener = object : DocsListener {

            override fun queryEmployee(userId: String, orgCode: String, callback: EmployeeQueryCallback?) {
                EmployeeManager.getInstance()
                    .queryEmployee(this@DocsCenterActivity, userId, orgCode, object : EmployeeCallback2 {
                        override fun onEmployeeLoaded(employee: Employee) {
                            // Only a successful lookup reaches the fragment, and a null callback
                            // means the loaded employee is dropped.
                            callback?.onEmployeeQueried(employee)
                        }

                        // Errors are ignored, so the callback is never invoked when a lookup
                        // fails.
                        override fun onError(errorCode: Int, errorMessage: String?) {}
                    })
            }
        }

        // Only the first two fragments register this activity as their doc-ops listener, so only
        // they can report actions to onDocAction.
        portalFragments.add(DocRecentAndFavoriteFragment(fab, docsListener).apply { this.setDocOpsListener(this@DocsCenterActivity) })
        portalFragments.add(MyDocsFragment(fab, docsListener, 0).apply { this.setDocOpsListener(this@DocsCenterActivity) })
        portalFragments.add(ShareSpaceAndAssociateFragment(fab, docsListener, 0))
        
    }

    override fun initArguments() {

        fab = findViewById<View>(R.id.fab_doc) as FloatingActionButton
    }

    override fun setupListeners() {}

    /**
     * Only DocRecentAndFavoriteFragment instances show the rename dialog, and every other fragment
     * type in the list ignores the action.
     */
    override fun onDocAction(docShower: DocShower, adapterType: String) {
        portalFragments.forEach {
            if (it is DocRecentAndFavoriteFragment) {
                it.showRenameDialog(docShower, adapterType)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun reloadData() {
        // Each portal fragment receives the current orgCode so it can refresh for the switched
        // organization.
        portalFragments.forEach {
            it.onOrganizationSwitched(orgCode)
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object DocsCenterCompanion {

        /**
         * Launches with no extras, so all tab content comes from the fragments built in
         * initFragmentData.
         */
        fun start(context: Context) {
            val intent = Intent(context, DocsCenterActivity::class.java)
            context.startActivity(intent)
        }

    }

}
