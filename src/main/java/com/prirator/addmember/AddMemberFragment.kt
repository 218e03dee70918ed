/*
 * Lets the user pick members and a document role, then sends an "add" authorization request for
 * them. onViewCreated binds the views, reads the member type and CheckRole from the arguments,
 * preselects the first role fetched from RoleViewsRepository, and wires the click handlers.
 * Members picked on the user-select screen come back through UserListCache. Each one becomes a row
 * view, and scopes, selectedPaths and addMemberViews are kept in step as rows are rebuilt or
 * removed through removeMember. On confirm, the selected paths, the metadata for each scope and
 * the chosen role are packed into a JSON body and sent off the main thread.
 */
package com.prirator.addmember

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.employee.Position
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.model.orgization.Scope
import com.selnotro.atwork.infrastructure.model.user.UserListCache
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.prirator.R
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.RoleViewsResp
import com.prirator.docops.ActivityLauncher
import com.prirator.docops.showToast
import com.prirator.ui.BaseDocFragment
import com.prirator.fragment.listener.MemberActionListener
import com.prirator.model.CheckRole
import com.prirator.model.DocRole
import com.prirator.repository.RoleViewsRepository
import com.prirator.ui.assistant.component.AddMemberExternalItemView
import com.prirator.ui.assistant.component.AddMemberInternalItemView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements MemberActionListener so each internal row view can call back into removeMember.
 */
class AddMemberFragment : BaseDocFragment(), MemberActionListener {
    //0: 内部成员
    private var addMemberType: Int = 0
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var viewAddMemberLayout: LinearLayout
    private lateinit var tvAddMember: TextView
    private lateinit var checkRole: CheckRole
    /**
     * Role sent as role_id in the body. It stays null until the role list loads or the role screen
     * returns one, and confirm is refused while it is null.
     */
    private var selectedDocRole: DocRole? = null

    /**
     * Members chosen on the user-select screen, copied from UserListCache and replaced wholesale
     * on each result under request code 10055.
     */
    private var scopes = arrayListOf<Scope>()
    /**
     * Holds org codes for departments and scope paths for employees, filled by buildScopeNode. It
     * is sent as the scopes array, so it must stay in step with scopes.
     */
    private var selectedPaths = arrayListOf<String>()
    /**
     * Row view for each scope id, so removeMember can take the matching row out of the layout.
     */
    private val addMemberViews = hashMapOf<String?, View>()
    private val docRepository = RoleViewsRepository()

    override fun getLayoutId(): Int {
        return R.layout.fragment_doc_add_member;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        initData()
        bindListeners()
    }

    /**
     * The request and body are built on the calling thread before the coroutine starts, and only
     * the repository call runs on IO. Error code 0 counts as success: it clears the selection
     * cache and finishes the host activity with RESULT_OK. Any other code only shows a failure
     * toast.
     */
    private fun submitAddMember() {
        val request = buildRequest()
        fillRequestBody(request)
        lifecycleScope.launch(Dispatchers.Main) {
            // Only internal members (type 0) are submitted; other types return without calling the
            // repository.
            if (addMemberType != 0) {
                return@launch
            }

            val errorCode = withContext(Dispatchers.IO) {
                docRepository.authorizationToMember(request, checkRole.type)
            }
            if (errorCode == 0) {
                showToast(getString(R.string.doc_auth_success))
                UserListCache.clearAll()
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            } else {
                showToast(getString(R.string.doc_ops_fail))
            }
        }
    }

    /**
     * Shared by the role fetch in initData and by submit, so checkRole must already be set from
     * the arguments before either runs.
     */
    private fun buildRequest(): DocRequest {
        val builder = DocRequest.DocRequestBuilder(activity)
                .volumeId(checkRole.volumeId)
                .volumeType(checkRole.volumeType)
                .ownerCode(checkRole.ownerCode)
                .roleId(checkRole.docRole.roleId.id)
        // Only a "CheckDocRole" check carries the item, a parent id and extra info; other check
        // types send the volume and role alone.
        if (checkRole.type == "CheckDocRole") {
            return builder.itemId(checkRole.itemId).parentId(checkRole.parentId)
                    .extraInfo(checkRole.extraInfo)
                    .build()
        }
        return builder.build()
    }

    /**
     * For type 0 the body takes the form {"role_id", "scopes", "metadata"}. For example, one
     * department with org code D1 and one employee with path P give scopes [D1, P] and two
     * metadata entries, the first with type 2 and the second with type 1.
     */
    private fun fillRequestBody(request: DocRequest) {
        request.action = "add"
        // For other member types the body is left unset and only the action is changed.
        if (addMemberType == 0) {  //内部成员
            val actionRequestBody = JSONObject().apply {
                // The role comes from the user's selection, not from the checkRole role used in
                // the query parameters.
                put("role_id", selectedDocRole?.roleId?.id)
            }

            val scopesArray = JSONArray()
            for (p in selectedPaths) {
                scopesArray.put(p)
            }
            actionRequestBody.put("scopes", scopesArray)

            val metadataArray = JSONArray()
            for (scope in scopes) {
                val metadataObj = JSONObject()
                var fullPath = ""
                //部门
                if (scope.hasOrganization() && scope.organization != null) {
                    val organization = scope.organization as Organization
                    metadataObj.put("scope", organization.orgCode)
                    fullPath = organization.getInfo() ?: ""
                    metadataObj.put("metadata", fullPath)
                    metadataObj.put("type", 2)
                }

                //人员
                if (scope.employee != null) {
                    val employee = scope.employee as Employee
                    fullPath = employee.getInfo() ?: ""
                    // The first position's full name path, if there is one, replaces the employee
                    // info as the metadata text.
                    if (!ListUtils.isEmpty(employee.positions)) {
                        fullPath = employee.positions[0].fullNamePath
                    }

                    metadataObj.put("scope", scope.path)
                    metadataObj.put("metadata", fullPath)
                    metadataObj.put("type", 1)
                }
                metadataArray.put(metadataObj)
            }
            actionRequestBody.put("metadata", metadataArray)
            request.body = actionRequestBody.toString()
        }
    }

    /**
     * Only type 0 can pass, and only with at least one selected path. Any other type returns false
     * without a message, so confirm does nothing for it.
     */
    private fun validateInput(): Boolean {
        if (addMemberType == 0) {
            if (ListUtils.isEmpty(selectedPaths)) {
                showToast(getString(R.string.doc_add_member_no_allow_empty_tip))
                return false
            }
            return true
        }
        return false
    }

    private fun initData() {
        if (arguments == null) return
        // Each extra is read only when present; a missing type keeps the default of 0.
        if (arguments!!.get("INTENT_ADD_MEMBER_TYPE") != null) {
            addMemberType = arguments!!.get("INTENT_ADD_MEMBER_TYPE") as Int
        }
        if (arguments!!.get("INTENT_CHECK_ROLE_PARAMS") != null) {
            checkRole = arguments!!.get("INTENT_CHECK_ROLE_PARAMS") as CheckRole
        }

        // Preselects the first role returned. An empty list leaves selectedDocRole null and the
        // label unchanged.
        lifecycleScope.launch(Dispatchers.Main) {
            val rolesResp = withContext(Dispatchers.IO) {
                docRepository.getAllRoles(buildRequest())
            }
            if (ListUtils.isEmpty(rolesResp)) return@launch
            selectedDocRole = rolesResp.get(0).role
            requireView().findViewById<TextView>(R.id.tv_select_auth).text = selectedDocRole!!.name
        }
    }

    /**
     * Besides building the row data, this appends the member's org code or path to selectedPaths,
     * so callers must clear selectedPaths before rebuilding.
     */
    private fun buildScopeNode(scope: Scope): RoleViewsResp.DocRoleNode {
        val docRoleNode = RoleViewsResp.DocRoleNode()
        var fullPath = ""

        if (scope.hasOrganization() && scope.organization != null) {
            val organization = scope.organization as Organization
            docRoleNode.id = scope.id ?: ""
            docRoleNode.logo = organization.avatar ?: ""
            docRoleNode.name = organization.title ?: ""
            docRoleNode.fullNamePath = organization.info ?: ""
            docRoleNode.type = "org"
            // Departments are keyed by org code rather than scope path, which is why removeMember
            // removes the org code as well.
            selectedPaths.add(organization.orgCode)
        }

        if (scope.employee != null) {
            val employee = scope.employee as Employee
            docRoleNode.id = scope.id ?: ""
            docRoleNode.avatar = employee.avatar ?: ""
            docRoleNode.name = employee.title ?: ""
            fullPath = employee.info ?: ""

            if (!ListUtils.isEmpty(employee.positions)) {
                fullPath = employee.positions[0].fullNamePath
            }

            docRoleNode.fullNamePath = fullPath
            docRoleNode.type = "employee"
            val positions = arrayListOf<Position>()
            positions.addAll(employee.positions)
            docRoleNode.positions = positions

            // A scope with both an organization and an employee adds two paths and ends up as an
            // "employee" node.
            selectedPaths.add(scope.path)
        }

        return docRoleNode
    }

    private fun bindViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_add_associate_member)
        viewAddMemberLayout = view.findViewById(R.id.view_add_member)
        tvAddMember = view.findViewById(R.id.tv_add_member)
    }

    private fun bindListeners() {
        // Clearing UserListCache makes the next selection start empty.
        ivBack.setOnClickListener {
            UserListCache.clearAll()
            activity?.finish()
        }

        tvAddMember.setOnClickListener {
            if (addMemberType == 0) {
                // The result arrives in onActivityResult under request code 10055.
                ActivityLauncher.startActivityForFragment(
                        this,
                        "com.selnotro.atwork.modules.group.activity.UserSelectActivity",
                        Intent(),
                        10055
                )
            } else {
                // For non-internal types each tap appends a blank external-member row; nothing
                // here records it in scopes or selectedPaths.
                viewAddMemberLayout.addView(AddMemberExternalItemView(context!!))
            }
        }

        // Hands the current CheckRole and role to the ACL screen; the role chosen there returns
        // under request code 10056.
        requireView().findViewById<RelativeLayout>(R.id.view_start_get_auth).setOnClickListener {
            val jumpIntent = Intent().apply {
                putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
                putExtra("INTENT_SELECTED_DOC_ROLE", selectedDocRole)
            }

            ActivityLauncher.startActivityForFragment(
                    this,
                    "com.velbevan.workplus.module.docs_center.activity.DocEditMemberAclActivity",
                    jumpIntent,
                    10056
            )
        }

        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            //如果校验不通过
            if (!validateInput()) return@setOnClickListener

            if (selectedDocRole == null) {
                showToast(getString(R.string.doc_add_member_no_auth))
                return@setOnClickListener
            }

            // Reached only after validation passes and a role is set.
            submitAddMember()
        }
    }

    /**
     * Called by a row view to drop one member by scope id. It removes the path, the org code for
     * departments, the scope and the row view. The same id is also taken out of UserListCache's
     * show items and scopes so that cached selection matches the rows. An unknown id leaves the
     * lists unchanged.
     */
    override fun removeMember(id: String) {
        val removeScope = scopes.firstOrNull { scope -> scope.id == id }
        val removeScopePath = removeScope?.path
        if (selectedPaths.contains(removeScopePath)) {
            selectedPaths.remove(removeScopePath)
        }
        // Departments were added by org code, so that entry is dropped as well.
        if (removeScope != null && removeScope.hasOrganization() && removeScope.organization != null) {
            selectedPaths.remove((removeScope.organization as Organization).orgCode)
        }
        scopes.remove(removeScope)

        viewAddMemberLayout.removeView(addMemberViews.get(id))
        //数据联动
        //从showListItems 删除移除所在数据
        val showItems = UserListCache.getShowListItems()
        val showItem = showItems.firstOrNull { showListItem -> showListItem.id == id }
        showItems.remove(showItem)
        //从 scopes 删除移除所在数据
        val scopes = UserListCache.getScopes()
        val scope = scopes.lastOrNull { scope -> scope.id == id }
        scopes.remove(scope)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 10055 && resultCode == Activity.RESULT_OK) {
            // The cache list is copied, so later removals from the field do not touch the cache
            // directly.
            val newScopes = ArrayList<Scope>()
            newScopes.addAll(UserListCache.getScopes())
            scopes = newScopes
            // An empty selection returns before the existing rows and paths are cleared.
            if (ListUtils.isEmpty(scopes)) return

            viewAddMemberLayout.removeAllViews()
            // buildScopeNode adds every path again, so the old paths are cleared first to avoid
            // duplicates.
            selectedPaths.clear()

            for (scope in scopes) {
                val view = AddMemberInternalItemView(context!!, this)
                view.setData(buildScopeNode(scope))
                addMemberViews.put(scope.id, view)
                viewAddMemberLayout.addView(view)
            }

            return
        }

        // A null role extra keeps the current selection.
        if (requestCode == 10056 && resultCode == Activity.RESULT_OK && data != null) {
            val compDocRole = data.getParcelableExtra<DocRole>("INTENT_SELECTED_DOC_ROLE")
            if (compDocRole != null) {
                selectedDocRole = compDocRole
                requireView().findViewById<TextView>(R.id.tv_select_auth).text = selectedDocRole!!.name
            }
        }
    }
}
