/*
 * Loads a role list from one of two remote calls, chosen by a string flag, and publishes it to
 * roles. fetchRoles only delegates to getRoles. The request and parsing run on the IO dispatcher,
 * and only the final assignment switches to the main thread. A DocError shows a toast and leaves
 * the previous list in roles.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocRolesResp
import com.prirator.remote.DocHttpClient
import com.prirator.exception.DocError
import com.prirator.model.DocRole
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocRolesRepository : BaseRepository() {

    /**
     * 接口返回数据
     */
    val roles = MediatorLiveData<ArrayList<DocRole>>()

    /**
     * 权限列表
     */
    suspend fun fetchRoles(request: DocRequest, checkRoleType: String) = getRoles(request, checkRoleType)

    suspend fun getRoles(request: DocRequest, checkRoleType: String) {
        withContext(Dispatchers.IO) {
            //要请求的网络接口
            var httpResult: HttpResult? = null
            // Only the exact string "CheckDocRole" selects getDocFavorites; any other value,
            // including an empty string, uses getDocVersion.
            if (checkRoleType == "CheckDocRole") {
                httpResult =
                    DocHttpClient.getInstance().getDocFavorites(request)
            } else {
                httpResult = DocHttpClient.getInstance().getDocVersion(request)
            }
            try {
                // If this raises DocError, the steps below are skipped and observers keep their
                // last value.
                parseHttpResult(httpResult, DocRolesResp::class.java)
                val remoteRoles = ArrayList<DocRole>()
                val rolesResp = httpResult.body as DocRolesResp
                // Each result entry wraps a role; only the inner role is kept, in server order.
                rolesResp.result.forEach { role ->
                    remoteRoles.add(role.role)
                }
                // Setting LiveData.value must happen on the main thread, hence the switch from IO.
                withContext(Dispatchers.Main) {
                    roles.value = remoteRoles
                }
            } catch (e: DocError) {
                e.showCommonErrorToast()
            }
        }
    }
}
