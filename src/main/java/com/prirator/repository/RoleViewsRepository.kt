/*
 * Loads a document's role views into a LiveData and sends member role changes to the server
 * through DocHttpClient. Loading posts the parsed result to roleViews on the main thread. Reset,
 * delete and ops calls write an action and a JSON body into the shared DocRequest, post it with
 * checkDocRole between showLoading and dismissLoading, and on success either reload the view or
 * edit the held value. The reset and delete builders read the current roleViews value, so a view
 * must be loaded before them. Loading shows a toast on DocError, while the change methods return
 * false instead.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.selnotro.atwork.api.sdk.json.ResponseJsonFields
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.google.gson.Gson
import com.prirator.api.request.Authorizations
import com.prirator.api.request.DocRequest
import com.prirator.api.request.DocRolesMetaData
import com.prirator.api.request.DocRolesOpsReq
import com.prirator.api.resp.DocRolesResp
import com.prirator.api.resp.RoleViewsResp
import com.prirator.exception.DocError
import com.prirator.remote.DocHttpClient
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class RoleViewsRepository: BaseRepository() {

    /**
     * Written only inside Dispatchers.Main blocks, since LiveData.setValue must run on the main
     * thread.
     */
    val roleViews = MediatorLiveData<RoleViewsResp.Result>()
    /**
     * Checked by getAllRoles before it sends any request.
     */
    private var roles = ArrayList<DocRolesResp.Result>()

    /**
     * "CheckDocRole" selects getDocStatus, and any other value selects getDocDetail; both
     * responses are parsed as RoleViewsResp.
     */
    suspend fun getRoleViews(request: DocRequest, checkRoleType: String) {
        withContext(Dispatchers.IO) {
            val httpResult = if (checkRoleType == "CheckDocRole") {
                DocHttpClient.instance.getDocStatus(request)
            } else {
                DocHttpClient.instance.getDocDetail(request)
            }

            try {
                // httpResult.data is cast only after this returns, and a DocError skips the update
                // so observers keep the previous value.
                httpResult.parseHttpResult(RoleViewsResp::class.java)

                withContext(Dispatchers.Main) {
                    roleViews.value = (httpResult.data as RoleViewsResp).result
                }
            } catch (e: DocError) {
                e.showCommonErrorToast()
            }
        }
    }

    /**
     * The request is changed in place (action and requestJson) and then reused for the reload.
     * Loading is dismissed before the result is checked, so it closes on failure too. Returns true
     * only after the server accepts the reset and the view is reloaded.
     */
    suspend fun resetRoleView(request: DocRequest, docRoleType: String, node: RoleViewsResp.DocRoleNode, newRoleId: String): Boolean {
        buildResetOps(request, node, newRoleId)
        showLoading(request.mContextDelegate)
        val httpResult = DocHttpClient.instance.checkDocRole(request, docRoleType)
        dismissLoading()

        return try {
            httpResult.checkHttpResult()
            withContext(Dispatchers.Main) {
                getRoleViews(request, docRoleType)
            }
            true
        } catch (e: DocError) {
            false
        }
    }

    /**
     * The body is the empty object "{}", and request.action stays as the caller set it; success
     * reloads the view the same way resetRoleView does.
     */
    suspend fun extensionByOps(request: DocRequest, checkRoleType: String): Boolean {
        showLoading(request.mContextDelegate)
        val requestJson = JSONObject()
        request.requestJson = requestJson.toString()
        val httpResult = DocHttpClient.instance.checkDocRole(request, checkRoleType)
        dismissLoading()
        return try {
            httpResult.checkHttpResult()
            withContext(Dispatchers.Main) {
                getRoleViews(request, checkRoleType)
            }
            true
        } catch (e: DocError) {
            false
        }
    }

    /**
     * With no loaded value it returns false before sending anything. On success the held result is
     * edited in place and set again, so observers update without a refetch.
     */
    suspend fun deleteRoleView(docRequest: DocRequest, checkRoleType: String, node: RoleViewsResp.DocRoleNode): Boolean {
        val newValue = roleViews.value ?: return false
        buildDeleteOps(docRequest, node)
        showLoading(docRequest.mContextDelegate)
        val httpResult = DocHttpClient.instance.checkDocRole(docRequest, checkRoleType)
        dismissLoading()
        return try {
            httpResult.checkHttpResult()
            withContext(Dispatchers.Main) {
                // Matches on both id and roleId, and only the first match is removed.
                newValue.nodes.firstOrNull { it.id == node.id && it.roleId == node.roleId }?.let {
                    newValue.nodes.remove(it)
                }
                roleViews.value = newValue
            }
            true
        } catch (e: DocError) {
            false
        }
    }

    /**
     * The body names one role and one member. An employee is keyed by its first position's id
     * joined to its user id, and an org by its path. A node of any other type leaves users empty
     * and data at its defaults.
     */
    private fun buildDeleteOps(docRequest: DocRequest, deleteNode: RoleViewsResp.DocRoleNode) {
        docRequest.action = "remove"
        val request = DocRolesOpsReq().apply {
            roleId = deleteNode.roleId
        }
        // type: 1 = user, 2 = org
        val data = DocRolesMetaData().apply {
            if (deleteNode.type == "employee") {
                request.users.add(deleteNode.positions[0].id + deleteNode.userId)
                uid = deleteNode.positions[0].id + deleteNode.userId
                path = deleteNode.positions[0].fullNamePath
                type = 1
            }
            if (deleteNode.type == "org") {
                request.users.add(deleteNode.path)
                uid = deleteNode.path
                path = deleteNode.fullNamePath
                type = 2
            }
        }
        request.data.add(data)
        val params = Gson().toJson(request)
        docRequest.requestJson = params
    }

    /**
     * Sends every non-owner role's full member list, not just the change. Example: held A(r1),
     * B(r1), C(r2), with B moved to r2, gives r1:[A] and r2:[B, C]; if B were r1's only member, r1
     * would drop out of the body. The single data entry, built from the target, is attached to
     * every role group, and HashMap iteration order sets the role order.
     */
    private fun buildResetOps(docRequest: DocRequest, node: RoleViewsResp.DocRoleNode, newRoleId: String) {
        docRequest.action = "reset"
        val authorizations = Authorizations()
        val data = DocRolesMetaData()
        // members grouped by role id, owners excluded
        val userIds = HashMap<String, ArrayList<String>>()
        // The !! throws when no view has been loaded.
        roleViews.value!!.nodes.forEach {
            if (it.roleProperty == "owner") return@forEach
            // The target is matched on id alone, so every non-owner entry with that id is grouped
            // under newRoleId.
            val roleKey = if (it.id == node.id) newRoleId else it.roleId
            if (it.id == node.id) {
                // The node is grouped under its new role without changing the cached view.
                if (it.type == "employee") {
                    data.uid = it.positions[0].id + it.userId
                    data.path = it.positions[0].fullNamePath
                    data.type = 1
                }
                if (it.type == "org") {
                    data.uid = it.path
                    data.path = it.fullNamePath
                    data.type = 2
                }
            }
            var ids = userIds[roleKey]
            if (ListUtils.isEmpty(ids)) {
                ids = arrayListOf()
            }
            if (it.type == "employee") {
                ids?.add(it.positions[0].id + it.userId)
            }
            if (it.type == "org") {
                ids?.add(it.path)
            }
            if (ids != null) {
                userIds[roleKey] = ids
            }
        }
        for (dto in userIds) {
            val item = DocRolesOpsReq()
            item.roleId = dto.key
            item.users.addAll(dto.value)
            item.data.add(data)
            authorizations.roles.add(item)
        }
        val params = Gson().toJson(authorizations)
        docRequest.requestJson = params
    }

    /** The roles members can be given, as the role editor asks for them. */
    suspend fun fetchRoles(docRequest: DocRequest) = getAllRoles(docRequest)

    suspend fun fetchRoleViews(request: DocRequest, checkRoleType: String) = getRoleViews(request, checkRoleType)

    /**
     * A non-empty roles list is returned without a request. Otherwise the fetched list comes back
     * with its first "owner" entry removed, and on DocError roles is returned with no toast.
     */
    suspend fun getAllRoles(docRequest: DocRequest): ArrayList<DocRolesResp.Result> {
        if (!ListUtils.isEmpty(roles)) {
            return roles
        }
        showLoading(docRequest.mContextDelegate)
        val httpResult = DocHttpClient.instance.getDocSync(docRequest)
        dismissLoading()

        return try {
            httpResult.parseHttpResult(DocRolesResp::class.java)
            val result = (httpResult.data as DocRolesResp).result
            result.firstOrNull { it.role.id == "owner" }?.let {
                result.remove(it)
            }
            result
        } catch (e: DocError) {
            roles
        }
    }

    /**
     * Returns the status field from the response body, or -1 when the request fails at the network
     * level.
     */
    suspend fun authorizationToMember(docRequest: DocRequest, checkRoleType: String): Int {
        showLoading(docRequest.mContextDelegate)
        val httpResult = DocHttpClient.instance.checkDocRole(docRequest, checkRoleType)
        dismissLoading()
        return if (httpResult.isNetSuccess) {
            ResponseJsonFields.getStatus(httpResult.result)
        } else {
            -1
        }
    }

}
