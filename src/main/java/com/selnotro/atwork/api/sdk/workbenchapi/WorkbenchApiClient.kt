/*
 * Each call fills a UrlConstantManager template with its path values followed by the access token,
 * then sends it through the shared HttpClient2. It passes the HttpResult to read, which attaches a
 * parsed body only when the network call succeeded. Callers get that same HttpResult back and take
 * the status and any parsed response from it. Writes send the request object as JSON from
 * JsonUtils, while enable and disable post an empty object.
 */
package com.selnotro.atwork.api.sdk.workbenchapi

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.workbench.model.request.WorkbenchCardHandleRequest
import com.selnotro.atwork.api.sdk.workbench.model.request.WorkbenchHandleRequest
import com.selnotro.atwork.api.sdk.workbench.model.request.WorkbenchModifyWorkbenchDefinitionRequest
import com.selnotro.atwork.api.sdk.workbench.model.response.WorkbenchAdminAddBannerItemResponse
import com.selnotro.atwork.api.sdk.workbench.model.response.WorkbenchAdminAddResponse
import com.selnotro.atwork.api.sdk.workbench.model.response.WorkbenchAdminQueryBannerListResponse
import com.selnotro.atwork.api.sdk.workbench.model.response.WorkbenchAdminQueryResponse
import com.selnotro.atwork.api.sdk.workbench.model.response.WorkbenchCardHandleResponse
import com.selnotro.atwork.api.sdk.workbench.model.response.WorkbenchQueryListResponse
import com.selnotro.atwork.infrastructure.model.advertisement.AdminAdvertisementConfig
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtils

/**
 * The server's workbench calls, for an organization's admin: workbenches, their card definitions,
 * cards (widgets) and a banner card's banners. Each call blocks; a reply the server sent has its
 * parsed body attached to the result.
 */
object WorkbenchApiClient {

    /**
     * A getter, so each use fetches the current UrlConstantManager instance instead of one held
     * since first use.
     */
    private val urls: UrlConstantManager get() = UrlConstantManager.getInstance()

    /**
     * Looked up on every call, so each request carries the token of whoever is logged in at that
     * moment.
     */
    private fun token(context: Context): String? = LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    /**
     * Parses result.result into the given type with GsonHelper.parseBasicResponse and attaches it
     * with setResultResponse. On a network failure the result comes back untouched, so callers
     * must check isNetSuccess before reading a response.
     */
    private fun <T : BasicResponseJSON> read(result: HttpResult, type: Class<T>): HttpResult {
        if (result.isNetSuccess()) {
            result.setResultResponse(GsonHelper.parseBasicResponse(result.result, type))
        }
        return result
    }

    /**
     * The template takes org code, workbench id, then token. modifyWorkbench posts to the same
     * template.
     */
    fun queryWorkbench(context: Context, orgCode: String, workbenchId: String): HttpResult =
        read(HttpClient2.getInstance().get(String.format(urls.getWorkbenchUrl(), orgCode, workbenchId, token(context))),
            WorkbenchAdminQueryResponse::class.java)

    /**
     * This is the same workbenches template as addWorkbench: a GET lists the workbenches, and a
     * POST creates one.
     */
    fun queryWorkbenchList(context: Context, orgCode: String): HttpResult =
        read(HttpClient2.getInstance().get(String.format(urls.getWorkbenchesUrl(), orgCode, token(context))),
            WorkbenchQueryListResponse::class.java)

    fun addWorkbench(context: Context, orgCode: String, request: WorkbenchHandleRequest): HttpResult =
        read(HttpClient2.getInstance().post(String.format(urls.getWorkbenchesUrl(), orgCode, token(context)), JsonUtils.toJson(request)),
            WorkbenchAdminAddResponse::class.java)

    /**
     * The reply is parsed only as BasicResponseJSON, so the caller gets a status but no workbench
     * back.
     */
    fun modifyWorkbench(context: Context, orgCode: String, workbenchId: String, request: WorkbenchHandleRequest): HttpResult =
        read(HttpClient2.getInstance().post(String.format(urls.getWorkbenchUrl(), orgCode, workbenchId, token(context)), JsonUtils.toJson(request)),
            BasicResponseJSON::class.java)

    /**
     * The request carries the whole definitions list and is posted as it stands.
     */
    fun modifyWorkbenchDefinition(context: Context, orgCode: String, workbenchId: String, request: WorkbenchModifyWorkbenchDefinitionRequest): HttpResult =
        read(HttpClient2.getInstance().post(String.format(urls.getWorkbenchDefinitionsUrl(), orgCode, workbenchId, token(context)), JsonUtils.toJson(request)),
            BasicResponseJSON::class.java)

    fun addWorkbenchCard(context: Context, orgCode: String, request: WorkbenchCardHandleRequest): HttpResult =
        read(HttpClient2.getInstance().post(String.format(urls.getWorkbenchWidgetsUrl(), orgCode, token(context)), JsonUtils.toJson(request)),
            WorkbenchCardHandleResponse::class.java)

    /**
     * The card id in the URL comes from cardData.cardId, and the whole cardData is the body.
     */
    fun updateWorkbenchCard(context: Context, orgCode: String, cardData: WorkbenchCardDetailData): HttpResult =
        read(HttpClient2.getInstance().post(String.format(urls.getWorkbenchWidgetUrl(), orgCode, cardData.cardId, token(context)), JsonUtils.toJson(cardData)),
            BasicResponseJSON::class.java)

    /**
     * In the banner calls orgCode is nullable, unlike in the workbench and card calls.
     */
    fun addBannerItem(context: Context, orgCode: String?, widgetId: String, config: AdminAdvertisementConfig): HttpResult =
        read(HttpClient2.getInstance().post(String.format(urls.getWorkbenchBannersUrl(), orgCode, widgetId, token(context)), JsonUtils.toJson(config)),
            WorkbenchAdminAddBannerItemResponse::class.java)

    /**
     * The banner template takes org code, widget id, banner id, a suffix and the token. For one
     * banner, delete, enable and disable differ only in that suffix argument: "", "/enable" or
     * "/disable". Only config.id is used here.
     */
    fun deleteBannerItem(context: Context, orgCode: String?, widgetId: String, config: AdminAdvertisementConfig): HttpResult =
        read(HttpClient2.getInstance().delete(String.format(urls.getWorkbenchBannerUrl(), orgCode, widgetId, config.id, "", token(context))),
            BasicResponseJSON::class.java)

    /**
     * The body is an empty JSON object, so the path alone says what is done; of config only its id
     * is used.
     */
    fun enableBannerItem(context: Context, orgCode: String?, widgetId: String, config: AdminAdvertisementConfig): HttpResult =
        read(HttpClient2.getInstance().post(String.format(urls.getWorkbenchBannerUrl(), orgCode, widgetId, config.id, "/enable", token(context)), "{}"),
            BasicResponseJSON::class.java)

    /**
     * Matches enableBannerItem except for the /disable suffix.
     */
    fun disableBannerItem(context: Context, orgCode: String?, widgetId: String, config: AdminAdvertisementConfig): HttpResult =
        read(HttpClient2.getInstance().post(String.format(urls.getWorkbenchBannerUrl(), orgCode, widgetId, config.id, "/disable", token(context)), "{}"),
            BasicResponseJSON::class.java)

    /**
     * This is the same banners template as addBannerItem, read with GET. The reply is parsed as
     * WorkbenchAdminQueryBannerListResponse.
     */
    fun queryBannerList(context: Context, orgCode: String, widgetId: String): HttpResult =
        read(HttpClient2.getInstance().get(String.format(urls.getWorkbenchBannersUrl(), orgCode, widgetId, token(context))),
            WorkbenchAdminQueryBannerListResponse::class.java)
}
