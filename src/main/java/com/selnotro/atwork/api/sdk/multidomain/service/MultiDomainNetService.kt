/*
 * Blocking GET for this server's domain list, returning the raw HttpResult with the reply parsed
 * into QueryMultiDomainsResponse when the exchange got a 2xx.
 */
package com.selnotro.atwork.api.sdk.multidomain.service

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.domain.model.response.QueryMultiDomainsResponse
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.net.HttpResult

/** The domains (the server's tenants) that this server hosts, for a multi-domain sign-in. */
object MultiDomainNetService {

    fun queryMultiDomains(): HttpResult {
        return HttpClient2.getInstance().get(UrlConstantManager.getInstance().multiDomainsUrl).also {
            if (it.isNetSuccess) {
                // Only a 2xx reply is parsed; otherwise callers read netStatus or httpStatus.
                it.setResultResponse(GsonHelper.parseResponse(it.responseText, QueryMultiDomainsResponse::class.java))
            }
        }
    }
}
