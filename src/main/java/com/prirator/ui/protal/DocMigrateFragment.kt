/*
 * Lets the user pick one organization from orgList and start a document migration for it.
 * onViewCreated binds the views, builds the adapter and then wires the listeners. The migrate
 * click asks listener for the employee, then sends a request carrying owner_code on the network
 * executor. Each outcome is posted back through the main executor as a toast or by finishing the
 * activity. The adapter's currentOrg is the selection shared between item clicks and the request.
 */
package com.prirator.ui.protal

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.api.sdk.json.ResponseJsonFields
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.api.request.DocRequest
import com.prirator.docops.showToast
import com.prirator.ui.BaseDocFragment
import com.prirator.adapter.OrgListAdapter
import com.prirator.fragment.listener.DocsListener
import com.prirator.fragment.listener.EmployeeQueryCallback
import com.prirator.remote.DocHttpClient
import org.json.JSONObject

/**
 * orgList feeds the adapter and is also indexed by click position, so both must refer to the same
 * list.
 */
class DocMigrateFragment(
    val orgList: ArrayList<Organization>,
    val listener: DocsListener
) : BaseDocFragment() {

    /** The docs module's shared pools, so that no fragment leaves threads of its own behind. */
    private val executorHub = DocExecutors.getInstance()

    private lateinit var backButton: ImageView
    private lateinit var titleView: TextView
    private lateinit var orgRecyclerView: RecyclerView
    private lateinit var migrateButton: TextView
    /**
     * Stays null when the org list is hidden, which is why every use goes through a safe call.
     */
    private var adapter: OrgListAdapter? = null

    private fun bindViews(view: View) {
        backButton = view.findViewById(R.id.title_bar_common_back)
        titleView = view.findViewById(R.id.title_bar_common_title)
        titleView.text = getString(R.string.docs_center)

        orgRecyclerView = view.findViewById(R.id.rv_org_list)
        migrateButton = view.findViewById(R.id.tv_start_doc_migrate)
    }

    private fun bindListeners() {
        backButton.setOnClickListener {
            activity?.finish()
        }

        // position indexes orgList directly, and the full refresh redraws both the old and the new
        // selection.
        adapter?.setOnItemClickListener { _, _, position ->
            adapter?.currentOrg = orgList[position]
            adapter?.notifyDataSetChanged()
        }

        migrateButton.setOnClickListener {
            val userId = LoginUserInfo.getInstance().getLoginUserId(activity)
            // Resolved on the main thread at click time, before the employee query starts.
            val orgCode = resolveOrgCode()
            listener.queryEmployee(userId, orgCode, object :
                EmployeeQueryCallback {
                override fun onEmployeeQueried(employeeInfo: Employee?) {
                    if (employeeInfo == null) {
                        // No request is sent without an employee, and the tip is shown through the
                        // main executor.
                        executorHub.mainExecutor.execute(NoEmployeeTip)
                        return
                    }

                    // sendRequest returns its response synchronously, so it runs on the network
                    // pool instead of the callback's thread.
                    executorHub.networkExecutor.execute(object : Runnable {
                        override fun run() {
                            // the secondary edition's code wins when both edition checks match
                            val targetOrgCode = when {
                                DeviceUtil.isSecondaryOrgEdition(context) -> "1df94799-fd32-49c3-b6d1-f7c9eb6caf49"
                                DeviceUtil.isPrimaryOrgEdition(context) -> "f3ae8873-49ed-4d21-97f5-cd33d64cc7bd"
                                else -> adapter?.currentOrg?.orgCode
                            }
                            val jsonObject = JSONObject()
                            // With org.json, putting a null value removes the key, so a null
                            // selection sends an empty object.
                            jsonObject.put("owner_code", targetOrgCode)
                            val requestJson = jsonObject.toString()

                            val request = DocRequest.DocRequestBuilder(activity)
                                .setEmployeeId(employeeInfo.id)
                                .setRequestBody(requestJson)
                                .build()
                            val response = DocHttpClient.getInstance().sendRequest(request)
                            // A failed response ends here with the no-auth toast, and its body is
                            // not read.
                            if (!response.isSuccessful()) {
                                executorHub.mainExecutor.execute(MigrateFailedTip)
                                return
                            }

                            val errCode = ResponseJsonFields.getStatus(response.result)
                            // Status 0 means success, and any other status is passed to
                            // MigrateErrorTip as is.
                            if (errCode == 0) {
                                executorHub.mainExecutor.execute {
                                    // The reply can arrive after the fragment is detached, and
                                    // getString would then throw.
                                    if (!isAdded) return@execute
                                    val successMsg = getString(R.string.doc_migrate_success)
                                    successMsg.showToast()
                                    activity?.finish()
                                }
                            } else {
                                executorHub.mainExecutor.execute(MigrateErrorTip(errCode))
                            }
                        }
                    })
                }
            })
        }
    }

    private fun initData() {
        // When the list is hidden, adapter stays null and the codes come only from the edition
        // checks.
        if (DeviceUtil.isOrgListHidden(context)) return

        adapter = OrgListAdapter(orgList)
        // Requires a non-empty orgList, because the first organization is selected by default.
        adapter?.currentOrg = orgList[0]
        orgRecyclerView.adapter = adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        // Must run before bindListeners, or the adapter would still be null when its click
        // listener is set.
        initData()
        bindListeners()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_doc_migrate
    }

    private fun resolveOrgCode(): String {
        // Here the primary edition is checked first, the reverse of the order used for the request
        // body.
        return if (DeviceUtil.isPrimaryOrgEdition(context)) "f3ae8873-49ed-4d21-97f5-cd33d64cc7bd" else if (DeviceUtil.isSecondaryOrgEdition(
                context
            )
        ) "1df94799-fd32-49c3-b6d1-f7c9eb6caf49" else adapter?.currentOrg!!.orgCode
    }

}
