/*
 * Shows the roles a member can hold on a document or folder, lets the user pick one, and hands the
 * picked role back to the calling activity on back. onViewCreated binds the views first. initData
 * then reads the CheckRole and any preselected DocRole from the arguments, builds a DocRequest,
 * and fetches the roles off the main thread before filling the list. Each tap updates selectedRole
 * and the adapter's keyword, and the back button returns selectedRole as the activity result under
 * the same key it was read from.
 */
package com.prirator.addmember

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocRolesResp
import com.prirator.model.CheckRole
import com.prirator.model.DocRole
import com.prirator.repository.RoleViewsRepository
import com.prirator.ui.BaseDocFragment
import com.prirator.adapter.RolesResultAdapter
import com.prirator.viewmodel.EditRolesVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocEditMemberAclFragment : BaseDocFragment() {
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var rvRolesList: RecyclerView
    private lateinit var checkRole: CheckRole
    private lateinit var editRolesVM: EditRolesVM
    private lateinit var repository: RoleViewsRepository
    /**
     * Role to return. It starts as the one passed in the arguments and is replaced on each tap; if
     * neither happens it stays null and the result extra holds null.
     */
    private var selectedRole: DocRole? = null
    private var viewCache7: HashMap<Int, View?>? = null

    private fun bindBackClick() {
        // The result is set before finish() so the calling activity receives it.
        ivBack.setOnClickListener(View.OnClickListener { if (getActivity() != null) {
            val intent: Intent = Intent()
            intent.putExtra("INTENT_SELECTED_DOC_ROLE", selectedRole)
            getActivity()!!.setResult(Activity.RESULT_OK, intent)
        }
            if (getActivity() != null) {
                getActivity()!!.finish()
            } })
    }

    private fun bindViews(view: View) {
        ivBack = view.findViewById<ImageView>(R.id.title_bar_common_back)
        tvTitle = view.findViewById<TextView>(R.id.title_bar_common_title)
        tvTitle.setText(getString(R.string.doc_has_auth))
        rvRolesList = view.findViewById<RecyclerView>(R.id.rv_role_list)
    }

    /**
     * Needs checkRole, so it is only called from initData after the arguments are read.
     */
    private fun buildRoleRequest(): DocRequest {
        var builder: DocRequest.DocRequestBuilder = DocRequest.DocRequestBuilder(activity)
        builder = builder.setOwnerCode(checkRole.ownerCode)
        builder = builder.setOwnerId(checkRole.ownerId)
        builder = builder.setParentId(checkRole.parentId)
        builder = builder.setMemberId(checkRole.member.identity.id)
        // A document role check also carries the file's id and type
        if (checkRole.checkType == "CheckDocRole") {
            builder = builder.setFileId(checkRole.fileId)
            return builder.setFileType(checkRole.fileType).build()
        }
        return builder.build()
    }

    private fun initData() {
        val arguments: Bundle? = this.arguments
        // Without arguments no roles are requested and the list stays empty.
        if (arguments != null) {
            if (arguments.get("INTENT_CHECK_ROLE_PARAMS") != null) {
                checkRole = arguments.get("INTENT_CHECK_ROLE_PARAMS") as CheckRole
            }
            if (arguments.get("INTENT_SELECTED_DOC_ROLE") != null) {
                selectedRole =
                    arguments.get("INTENT_SELECTED_DOC_ROLE") as DocRole
            }
            editRolesVM = ViewModelProvider(this).get(EditRolesVM::class.java)
            repository = RoleViewsRepository()
            editRolesVM.setRepository(repository)
            val request: DocRequest = buildRoleRequest()
            // The fetch runs on the IO dispatcher, and the adapter is built and attached back on
            // the main thread. Both run inside lifecycleScope, so the work is cancelled when the
            // fragment is destroyed.
            lifecycleScope.launch(Dispatchers.Main) {
                val roles = withContext(Dispatchers.IO) {
                    repository.fetchRoles(request)
                }
                val adapter = RolesResultAdapter(roles)
                if (selectedRole != null) {
                    adapter.keyword = selectedRole!!.roleInfo.id
                }
                rvRolesList.setAdapter(adapter)
                adapter.setOnItemClickListener { _, _, position ->
                    val result: DocRolesResp.Result = roles[position]
                    selectedRole = result.role
                    adapter.keyword = result.role.roleInfo.id
                    // Rebinds every row so that all rows see the new keyword.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews must run first because initData and bindBackClick use the lateinit rvRolesList
        // and ivBack.
        bindViews(view)
        initData()
        bindBackClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_doc_edit_member_acl
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Clears this page's own viewCache7 if it exists; the base class's viewCache is left alone
     * because this override does not call super.
     */
    public override fun clearCache() {
        if (viewCache7 != null) {
            viewCache7!!.clear()
        }
    }
}
