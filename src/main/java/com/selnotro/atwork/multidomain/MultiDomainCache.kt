/*
 * Keeps an in-memory list of domain briefs, first read from stored app settings when the object is
 * initialized, and refreshes it from the network. fetchDomains runs the multi-domain query on the
 * shared executor, then on the main thread saves the returned list to settings, replaces the
 * cached list and passes it to the callback. Failed queries go to ResponseDispatcher and leave the
 * cached list as it was. getCurrentDomainName looks up the stored current domain id in this cached
 * list.
 */
package com.selnotro.atwork.multidomain

import android.annotation.SuppressLint
import android.os.AsyncTask
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.domain.model.response.QueryMultiDomainsResponse
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher
import com.selnotro.atwork.api.sdk.multidomain.service.MultiDomainNetService
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.model.domain.DomainBrief
import com.selnotro.atwork.infrastructure.shared.AppSettings
import com.w6s.AppContextHolder
import common.thread.pool.AppExecutors

object MultiDomainCache {

    var domains: List<DomainBrief>? = AppSettings.getDomainBriefs(AppContextHolder.getContext())

    /**
     * 获取当前域名名称
     */
    fun getCurrentDomainName(): String? {
        val currentDomainId = AppSettings.getCurrentDomainId(AppContextHolder.getContext())
        // Returns null when no list is cached or when no entry has the stored current domain id.
        return domains?.find { it.domainId == currentDomainId }?.domainName
    }

    @SuppressLint("StaticFieldLeak")
    fun fetchDomains(apiCallback: ApiCallback3<List<DomainBrief>>?) {
        val task = object : AsyncTask<Void, Void, HttpResult>() {
            override fun doInBackground(vararg params: Void?): HttpResult {
                return MultiDomainNetService.queryMultiDomains()
            }

            override fun onPostExecute(result: HttpResult) {
                if (result.isSuccess) {
                    val response = (result.data as QueryMultiDomainsResponse)
                    // The list is saved to settings before the in-memory list is replaced, so a
                    // fresh start reads the same list this call just cached.
                    AppSettings.saveDomainBriefs(
                        AppContextHolder.getContext(),
                        response.domains
                    )
                    domains = response.domains
                    apiCallback?.onSuccess(response.domains)
                } else {
                    // The failure path leaves domains unchanged.
                    ResponseDispatcher.dispatchResult(result, apiCallback)
                }
            }
        }
        task.executeOnExecutor(AppExecutors.executor)
    }
}
