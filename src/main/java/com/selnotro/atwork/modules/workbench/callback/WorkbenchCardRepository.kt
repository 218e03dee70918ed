/*
 * Runs the admin-side workbench, card and banner edits against the server and keeps the
 * WorkbenchData the caller passed in matching what the server accepted. Each operation method
 * starts a private AsyncTask on a background executor. Its doInBackground calls
 * WorkbenchApiClient. Only on success does it, depending on the task, mutate the workbench data,
 * tell the admin activities through their static hooks, and send a local refresh broadcast through
 * notifyRefresh. onPostExecute then runs on the main thread and reports to the listener, either
 * with onSuccess or by passing the failed HttpResult to ResponseDispatcher. Workbench queries also
 * store their data in cachedWorkbenchData, and the chosen workbench version is kept per logged-in
 * user in AppSettings2.
 */
package com.selnotro.atwork.modules.workbench.callback

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.api.sdk.ApiCallback
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.workbenchapi.WorkbenchApiClient
import com.selnotro.atwork.api.sdk.workbench.model.request.WorkbenchCardHandleRequest
import com.selnotro.atwork.api.sdk.workbench.model.request.WorkbenchHandleRequest
import com.selnotro.atwork.api.sdk.workbench.model.request.WorkbenchModifyWorkbenchDefinitionRequest
import com.selnotro.atwork.api.sdk.workbench.model.response.WorkbenchAdminAddBannerItemResponse
import com.selnotro.atwork.api.sdk.workbench.model.response.WorkbenchAdminAddBannerItemResult
import com.selnotro.atwork.api.sdk.workbench.model.response.WorkbenchAdminAddResponse
import com.selnotro.atwork.api.sdk.workbench.model.response.WorkbenchAdminQueryBannerListResponse
import com.selnotro.atwork.api.sdk.workbench.model.response.WorkbenchAdminQueryResponse
import com.selnotro.atwork.api.sdk.workbench.model.response.WorkbenchCardHandleResponse
import com.selnotro.atwork.api.sdk.workbench.model.response.WorkbenchQueryListResponse
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.advertisement.AdminAdvertisementConfig
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.model.workbench.Workbench
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchCardDetailData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchData
import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchDefinitionData
import com.selnotro.atwork.infrastructure.model.workbench.processor.WorkbenchCardProcessor
import com.selnotro.atwork.infrastructure.shared.AppSettings2
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.manager.model.ApiResult
import com.selnotro.atwork.modules.workbench.activity.admin.WorkbenchAdminAdminActivity
import com.selnotro.atwork.modules.workbench.activity.admin.WorkbenchAdminBannerCardBannerListActivity
import com.w6s.AppContextHolder
import common.thread.pool.AppExecutors
import common.thread.pool.ExecutorHolder

/**
 * A single shared instance that is also the WorkbenchRefreshListener, so the tasks call
 * notifyRefresh on it after a successful change.
 */
object WorkbenchCardRepository : WorkbenchRefreshListener {

    /**
     * Fallback request URL per card type, used by applyDefaultUrls for admin previews when a card
     * has none; a card type missing from the map gets null.
     */
    private val CARD_DEFAULT_URLS: HashMap<WorkbenchCardType, String> = hashMapOf(
        WorkbenchCardType.LIST_0     to "http://mock-server.example:9000/mock/demo-list",
        WorkbenchCardType.LIST_1     to "http://mock-server.example:9000/mock/demo-list",
        WorkbenchCardType.NEWS_0     to "http://mock-server.example:9000/mock/demo-list",
        WorkbenchCardType.NEWS_1     to "http://mock-server.example:9000/mock/demo-list",
        WorkbenchCardType.NEWS_2     to "http://mock-server.example:9000/mock/demo-list",
        WorkbenchCardType.NEWS_3     to "http://mock-server.example:9000/mock/demo-list",
        WorkbenchCardType.SHORTCUT_0 to "http://mock-server.example:9000/mock/demo-list",
        WorkbenchCardType.SHORTCUT_1 to "http://mock-server.example:9000/mock/demo-list",
    )

    /**
     * The last workbench data returned by QueryWorkbenchTask, written on the main thread in its
     * onPostExecute; it stays null after clearCachedData until the next successful query.
     */
    var cachedWorkbenchData: WorkbenchData? = null

    /**
     * Sends "ACTION_REFRESH_CARD_LIST" through LocalBroadcastManager, so only receivers in this
     * process hear it. A null argument still sends the broadcast, just without the
     * "DATA_WORKBENCH_DATA" extra, so receivers must handle a missing extra. Tasks call this from
     * doInBackground, and LocalBroadcastManager delivers to receivers on the main thread.
     */
    override fun notifyRefresh(workbenchData: WorkbenchData?) {
        Intent("ACTION_REFRESH_CARD_LIST").apply {
            if (workbenchData != null) {
                putExtra("DATA_WORKBENCH_DATA", workbenchData)
            }
        }.let {
            // The application context from AppContextHolder is used, so no caller Context is
            // needed for the broadcast.
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance()).sendBroadcast(it)
        }
    }

    // ─── Card operations ─────────────────────────────────────────────────────

    @SuppressLint("StaticFieldLeak")
    fun updateCardSettings(
        context: Context,
        orgCode: String,
        widgetId: String,
        workbenchHandleRequest: WorkbenchHandleRequest,
        originalWorkbenchData: WorkbenchData,
        listener: ApiCallback<*>
    ) {
        // widgetId travels into the task as cardId and becomes the id argument of modifyWorkbench.
        // On success the name fields, remarks, disabled flag and scope lists of
        // originalWorkbenchData are overwritten in place.
        UpdateCardScopeTask(context, orgCode, widgetId, workbenchHandleRequest, originalWorkbenchData, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    /**
     * Sends the definition list without every definition whose widget id, as a string, equals
     * widgetId; the card detail entries are removed locally only after the server accepts.
     */
    @SuppressLint("StaticFieldLeak")
    fun removeCard(
        context: Context,
        orgCode: String,
        widgetId: String,
        originalWorkbenchData: WorkbenchData,
        listener: ApiCallback<*>
    ) {
        RemoveCardTask(originalWorkbenchData, widgetId, context, orgCode, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    /**
     * Only the server and the admin activity hook learn of the change; no WorkbenchData is changed
     * and no refresh broadcast is sent.
     */
    @SuppressLint("StaticFieldLeak")
    fun updateCardDetail(
        context: Context,
        orgCode: String,
        workbenchCardDetailData: WorkbenchCardDetailData,
        listener: ApiCallback<*>
    ) {
        UpdateCardDetailTask(context, orgCode, workbenchCardDetailData, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    /**
     * cardListSorted gives the new order; definitions are matched to its cards by widget id, and a
     * card with no matching definition is skipped.
     */
    @SuppressLint("StaticFieldLeak")
    fun sortCards(
        context: Context,
        orgCode: String,
        cardListSorted: List<WorkbenchCard>,
        originalWorkbenchData: WorkbenchData,
        listener: ApiCallback<*>
    ) {
        SortCardsTask(cardListSorted, originalWorkbenchData, context, orgCode, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    /**
     * The listener gets the server's WorkbenchAdminAddBannerItemResult, and
     * workbenchAdminBannerHandleRequest is updated in place with the id and domain id the server
     * assigns.
     */
    @SuppressLint("StaticFieldLeak")
    fun addBanner(
        context: Context,
        workbenchData: WorkbenchData,
        widgetId: String,
        workbenchAdminBannerHandleRequest: AdminAdvertisementConfig,
        listener: ApiCallback3<WorkbenchAdminAddBannerItemResult>
    ) {
        AddBannerItemTask(context, workbenchData, widgetId, workbenchAdminBannerHandleRequest, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    /**
     * The banner leaves workbenchData's advertisement list only if the config already has an id.
     */
    @SuppressLint("StaticFieldLeak")
    fun deleteBanner(
        context: Context,
        workbenchData: WorkbenchData,
        widgetId: String,
        adminAdvertisementConfig: AdminAdvertisementConfig,
        listener: ApiCallback<*>
    ) {
        DeleteBannerTask(context, workbenchData, widgetId, adminAdvertisementConfig, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    /**
     * Calls the enable or disable endpoint according to enable. Unlike the other entry points,
     * this task runs on ExecutorHolder's executor rather than AppExecutors'.
     */
    @SuppressLint("StaticFieldLeak")
    fun setBannerEnabled(
        context: Context,
        workbenchData: WorkbenchData,
        widgetId: String,
        adminAdvertisementConfig: AdminAdvertisementConfig,
        enable: Boolean,
        listener: ApiCallback<*>
    ) {
        SetBannerEnabledTask(enable, context, workbenchData, widgetId, adminAdvertisementConfig, listener)
            .executeOnExecutor(ExecutorHolder.getExecutor())
    }

    /**
     * Read only: the converted list goes to the listener, and nothing is cached or broadcast.
     */
    @SuppressLint("StaticFieldLeak")
    fun queryBannerList(
        context: Context,
        orgCode: String,
        widgetId: String,
        listener: ApiCallback3<List<AdminAdvertisementConfig>>
    ) {
        QueryBannerListTask(context, orgCode, widgetId, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    /**
     * Goes through AddCardTask, which first creates the card and then puts it first in the
     * workbench definitions.
     */
    @SuppressLint("StaticFieldLeak")
    fun handleWorkbenchCard(
        context: Context,
        orgCode: String,
        workbenchCardHandleRequest: WorkbenchCardHandleRequest,
        originalWorkbenchData: WorkbenchData,
        listener: ApiCallback<*>
    ) {
        AddCardTask(context, orgCode, workbenchCardHandleRequest, originalWorkbenchData, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    /**
     * On success the listener gets a WorkbenchQueryResult whose data is the admin-mode Workbench,
     * and cachedWorkbenchData is replaced just before that call.
     */
    @SuppressLint("StaticFieldLeak")
    fun queryWorkbench(
        context: Context,
        orgCode: String,
        widgetId: String,
        listener: ApiCallback3<WorkbenchQueryResult>
    ) {
        QueryWorkbenchTask(context, orgCode, widgetId, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    // ─── Workbench operations ────────────────────────────────────────────────

    @SuppressLint("StaticFieldLeak")
    fun addWorkbench(
        context: Context,
        orgCode: String,
        workbenchHandleRequest: WorkbenchHandleRequest,
        listener: ApiCallback<*>
    ) {
        // When the new workbench is created and not disabled, its id becomes the saved workbench
        // version and a locally built WorkbenchData is broadcast; a disabled one only reaches the
        // server.
        AddWorkbenchTask(context, orgCode, workbenchHandleRequest, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    /**
     * The listener gets the response's records list, which can be null when the response carries
     * no result.
     */
    @SuppressLint("StaticFieldLeak")
    fun queryWorkbenchList(
        context: Context,
        orgCode: String,
        listener: ApiCallback3<List<WorkbenchData>>
    ) {
        QueryWorkbenchListTask(context, orgCode, listener).executeOnExecutor(AppExecutors.getExecutor())
    }

    /**
     * Reads the version stored for the logged-in user, where -1 is treated as nothing stored, and
     * then falls back to the id of ConversationDataManager.getCurrentWorkbench(). If that is null
     * too, -1 is returned, so callers must handle it.
     */
    fun getWorkbenchVersion(context: Context): Long {
        var version = AppSettings2.getInstance().getWorkbenchVersion(context, PersonalShareInfo.getInstance().getLoginUserId(context))
        if (-1L == version) {
            val defaultDataVersion = ConversationDataManager.getCurrentWorkbench()
            if (defaultDataVersion != null) {
                version = defaultDataVersion.getId()
            }
        }
        return version
    }

    /**
     * Keyed by the logged-in user id, so another user does not see this version; AddWorkbenchTask
     * calls this with the new workbench's id.
     */
    fun saveWorkbenchVersion(context: Context, version: Long) {
        AppSettings2.getInstance().setWorkbenchVersion(context, PersonalShareInfo.getInstance().getLoginUserId(context), version)
    }

    /**
     * Builds the Workbench through WorkbenchCardProcessor with true as the second argument. It
     * then sets every card to admin mode and fills in missing request URLs from CARD_DEFAULT_URLS.
     */
    fun applyDefaultUrls(it: WorkbenchData): Workbench {
        val workbench = WorkbenchCardProcessor.toWorkbench(it, true)
        for (card in workbench.getCardList()) {
            card.setAdminMode(true)
            // A card that already has a URL keeps it; for a card type absent from the map,
            // setRequestUrl receives null.
            if (!card.hasRequestUrl()) {
                card.setRequestUrl(CARD_DEFAULT_URLS[card.getCardType()])
            }
        }
        return workbench
    }

    /**
     * Only drops the cache; no broadcast is sent.
     */
    fun clearCachedData() {
        cachedWorkbenchData = null
    }

    /**
     * Replaces the banner in the advertisement list. Every entry with the config's id is removed,
     * and then the converted config is appended only if it is not disabled. So disabling drops a
     * banner from the list, and re-enabling puts it at the end rather than back in its old place.
     */
    private fun updateBanner(
        workbenchData: WorkbenchData,
        adminAdvertisementConfig: AdminAdvertisementConfig
    ) {
        workbenchData.getAdvertisementList().removeAll { it.advertisementId == adminAdvertisementConfig.id }
        if (!adminAdvertisementConfig.disabled) {
            workbenchData.getAdvertisementList().add(adminAdvertisementConfig.toAdvertisementConfig())
        }
        notifyRefresh(workbenchData)
    }

    /**
     * Drops every advertisement whose id equals bannerId and broadcasts the data; an id that
     * matches nothing still sends the broadcast.
     */
    private fun removeBanner(workbenchData: WorkbenchData, bannerId: String) {
        workbenchData.getAdvertisementList().removeAll { it.advertisementId == bannerId }
        notifyRefresh(workbenchData)
    }

    // ─── Private AsyncTasks ──────────────────────────────────────────────────

    private class AddBannerItemTask(
        private val context: Context,
        private val workbenchData: WorkbenchData,
        private val workbenchId: String,
        private val config: AdminAdvertisementConfig,
        private val callback: ApiCallback3<WorkbenchAdminAddBannerItemResult>
    ) : AsyncTask<Void, Void, HttpResult>() {

        /**
         * Runs on the worker thread. On success, the server's id and domain id are written into
         * config before the activity hook and updateBanner run, so both see the new id. No list
         * entry has that id yet, so updateBanner just appends the banner unless it is disabled.
         */
        override fun doInBackground(vararg params: Void): HttpResult {
            val result = WorkbenchApiClient.addBannerItem(
                context, workbenchData.getOrgCode(), workbenchId, config
            )
            if (result.isSuccess()) {
                val responseJson = result.resultResponse as WorkbenchAdminAddBannerItemResponse
                config.apply {
                    id       = responseJson.getResult().getId()
                    domainId = responseJson.getResult().getDomainId()
                }
                WorkbenchAdminBannerCardBannerListActivity.onBannerUpdated(config)
                WorkbenchCardRepository.updateBanner(workbenchData, config)
            }
            return result
        }

        /**
         * Runs on the main thread after the local list and the broadcast are already updated; on
         * success the callback gets the result object taken from the response.
         */
        override fun onPostExecute(result: HttpResult) {
            if (result.isSuccess()) {
                callback.onSuccess((result.resultResponse as WorkbenchAdminAddBannerItemResponse).getResult())
            } else {
                ResponseDispatcher.dispatchResult(result, callback)
            }
        }
    }

    private class DeleteBannerTask(
        private val context: Context,
        private val workbenchData: WorkbenchData,
        private val workbenchId: String,
        private val config: AdminAdvertisementConfig,
        private val callback: ApiCallback<*>
    ) : AsyncTask<Void, Void, HttpResult>() {

        /**
         * The server delete runs first, and only then are the admin list activity and the local
         * advertisement list updated. A config whose id is null still reaches the activity hook,
         * but workbenchData is left unchanged and no refresh is sent.
         */
        override fun doInBackground(vararg params: Void): HttpResult {
            val result = WorkbenchApiClient.deleteBannerItem(
                context, workbenchData.getOrgCode(), workbenchId, config
            )
            if (result.isSuccess()) {
                WorkbenchAdminBannerCardBannerListActivity.onBannerRemoved(config)
                config.id?.let { WorkbenchCardRepository.removeBanner(workbenchData, it) }
            }
            return result
        }

        override fun onPostExecute(result: HttpResult) {
            if (result.isSuccess()) {
                // A successful delete passes no data to the callback.
                callback.onSuccess()
            } else {
                ResponseDispatcher.dispatchResult(result, callback)
            }
        }
    }

    private class SetBannerEnabledTask(
        private val enable: Boolean,
        private val context: Context,
        private val workbenchData: WorkbenchData,
        private val workbenchId: String,
        private val config: AdminAdvertisementConfig,
        private val callback: ApiCallback<*>
    ) : AsyncTask<Void, Void, HttpResult>() {

        /**
         * enable picks the endpoint: true calls enableBannerItem and false calls
         * disableBannerItem. On success, disabled is set to the opposite of enable before
         * updateBanner runs, and that flag decides whether the banner is re-added. For example,
         * enable=false sets disabled=true, so the banner leaves the list.
         */
        override fun doInBackground(vararg params: Void): HttpResult {
            val result = if (enable) {
                WorkbenchApiClient.enableBannerItem(context, workbenchData.getOrgCode(), workbenchId, config)
            } else {
                WorkbenchApiClient.disableBannerItem(context, workbenchData.getOrgCode(), workbenchId, config)
            }
            if (result.isSuccess()) {
                config.disabled = !enable
                WorkbenchAdminBannerCardBannerListActivity.onBannerUpdated(config)
                WorkbenchCardRepository.updateBanner(workbenchData, config)
            }
            return result
        }

        override fun onPostExecute(result: HttpResult) {
            if (result.isSuccess()) {
                callback.onSuccess()
            } else {
                ResponseDispatcher.dispatchResult(result, callback)
            }
        }
    }

    private class QueryBannerListTask(
        private val context: Context,
        private val orgId: String,
        private val workbenchId: String,
        private val callback: ApiCallback3<List<AdminAdvertisementConfig>>
    ) : AsyncTask<Void, Void, ApiResult<List<AdminAdvertisementConfig>>>() {

        /**
         * data is set only when the HTTP call succeeded, by converting the response with orgId.
         * httpResult is kept in every case so that onPostExecute can dispatch a failure.
         */
        override fun doInBackground(vararg params: Void): ApiResult<List<AdminAdvertisementConfig>> {
            val result = WorkbenchApiClient.queryBannerList(context, orgId, workbenchId)
            val apiResult = ApiResult<List<AdminAdvertisementConfig>>()
            if (result.isSuccess()) {
                apiResult.data = (result.resultResponse as WorkbenchAdminQueryBannerListResponse)
                    .getResult().toAdminAdvertisementConfigList(orgId)
            }
            apiResult.httpResult = result
            return apiResult
        }

        /**
         * The outcome rests on whether data is present, not on the HTTP status; an empty list
         * still counts as success.
         */
        override fun onPostExecute(apiResult: ApiResult<List<AdminAdvertisementConfig>>) {
            val bannerList = apiResult.data
            if (bannerList != null) {
                callback.onSuccess(bannerList)
            } else {
                ResponseDispatcher.dispatchResult(apiResult.httpResult, callback)
            }
        }
    }

    private class AddCardTask(
        private val context: Context,
        private val orgId: String,
        private val request: WorkbenchCardHandleRequest,
        private val originalWorkbenchData: WorkbenchData,
        private val callback: ApiCallback<*>
    ) : AsyncTask<Void, Void, HttpResult>() {

        /**
         * Makes two server calls in sequence: create the card, then rewrite the workbench's
         * definition list with the new card first. If the first call fails, the second is never
         * made. The returned result comes from the last call made, so a failure of either call
         * reaches the callback.
         */
        override fun doInBackground(vararg params: Void): HttpResult {
            val apiResult = ApiResult<Any>()
            var result = WorkbenchApiClient.addWorkbenchCard(context, orgId, request)
            apiResult.httpResult = result

            if (result.isSuccess()) {
                val responseJson = result.resultResponse as WorkbenchCardHandleResponse
                // Only the list container is copied; the definition objects are shared with
                // originalWorkbenchData, so the renumbering below also changes the sort values it
                // holds.
                val definitionList = ArrayList(originalWorkbenchData.getDefinitionList())

                // Sorts by current sort only when there are two or more definitions, since zero or
                // one are already in order; the when has no other branch, so smaller lists are
                // left as they are.
                when (definitionList.size) {
                    in 2..Int.MAX_VALUE -> definitionList.sortWith(AddCardSortComparator())
                }

                // the new card takes sort 1, the existing cards follow from 2 on
                var sortNumber = 0
                // Example: existing sorts 3 and 1 are ordered as 1, 3 and then renumbered to 2 and
                // 3, which leaves 1 free for the new card.
                for (definitionData in definitionList) {
                    val sortNumberIncrease = sortNumber
                    sortNumber++
                    definitionData.setSort(sortNumberIncrease + 2)
                }

                // The new definition gets the widget id from the create response, the request's
                // type, sort 1 and both ANDROID and IOS platforms. It is inserted at index 0 to
                // match its sort.
                definitionList.add(
                    0,
                    WorkbenchDefinitionData(
                        responseJson.widgetId,
                        request.type,
                        1,
                        arrayListOf("ANDROID", "IOS")
                    )
                )

                // The whole renumbered list is sent under the workbench's id as a string. result
                // is overwritten here, so from this point the returned status is this call's.
                result = WorkbenchApiClient.modifyWorkbenchDefinition(
                    context, orgId,
                    originalWorkbenchData.getId().toString(),
                    WorkbenchModifyWorkbenchDefinitionRequest(definitionList)
                )
                apiResult.httpResult = result

                // Local data changes only when both calls succeed. The new definition list
                // replaces the old one, and a detail entry built from the request, marked
                // autoFilled, is put first in the card detail list before the refresh broadcast.
                if (result.isSuccess()) {
                    originalWorkbenchData.setDefinitionList(definitionList)

                    val detailDataList = ArrayList(originalWorkbenchData.getCardDetailList())
                    detailDataList.add(
                        0,
                        WorkbenchCardDetailData(
                            responseJson.widgetId,
                            request.domainId,
                            orgId,
                            request.type,
                            request.name,
                            request.enName,
                            request.twName,
                            request.platforms.toMutableList(),
                            autoFilled = true,
                            definition = request.definition
                        )
                    )
                    originalWorkbenchData.setCardDetailList(detailDataList)
                    WorkbenchCardRepository.notifyRefresh(originalWorkbenchData)
                }
            }
            return result
        }

        override fun onPostExecute(result: HttpResult) {
            if (result.isSuccess()) {
                callback.onSuccess()
            } else {
                ResponseDispatcher.dispatchResult(result, callback)
            }
        }

        /**
         * Orders definitions by ascending sort value through compareValues.
         */
        private class AddCardSortComparator : Comparator<WorkbenchDefinitionData> {
            override fun compare(p0: WorkbenchDefinitionData, p1: WorkbenchDefinitionData) =
                compareValues(p0.getSort(), p1.getSort())
        }
    }

    private class QueryWorkbenchTask(
        private val context: Context,
        private val orgId: String,
        private val cardId: String,
        private val callback: ApiCallback3<WorkbenchQueryResult>
    ) : AsyncTask<Void, Void, WorkbenchQueryResult>() {

        /**
         * HTTP success alone is not enough: the response's result must be present and
         * toWorkbenchData must return non-null, or data stays null and onPostExecute reports an
         * error. applyDefaultUrls builds the admin-mode Workbench with fallback URLs, and the raw
         * WorkbenchData is kept alongside it.
         */
        override fun doInBackground(vararg params: Void): WorkbenchQueryResult {
            val result = WorkbenchApiClient.queryWorkbench(context, orgId, cardId)
            val queryResult = WorkbenchQueryResult()
            queryResult.httpResult = result

            if (result.isSuccess()) {
                val responseJson = result.resultResponse as WorkbenchAdminQueryResponse
                responseJson.result?.let { adminQueryResult ->
                    val workbenchData = adminQueryResult.toWorkbenchData(orgId)
                    if (workbenchData != null) {
                        val workbench = applyDefaultUrls(workbenchData)
                        queryResult.setWorkbenchData(workbenchData)
                        queryResult.data = workbench
                    }
                }
            }
            return queryResult
        }

        /**
         * The cache is written before the callback, so code run from onSuccess already sees the
         * new cachedWorkbenchData; a failed query leaves the previous cache in place.
         */
        override fun onPostExecute(result: WorkbenchQueryResult) {
            if (result.getWorkbenchData() != null) {
                WorkbenchCardRepository.cachedWorkbenchData = result.getWorkbenchData()
            }
            val workbench = result.data
            if (workbench != null) {
                callback.onSuccess(result)
            } else {
                ResponseDispatcher.dispatchResult(result.httpResult, callback)
            }
        }
    }

    private class AddWorkbenchTask(
        private val context: Context,
        private val orgId: String,
        private val request: WorkbenchHandleRequest,
        private val callback: ApiCallback<*>
    ) : AsyncTask<Void, Void, HttpResult>() {

        /**
         * If request.disabled is true or the call fails, nothing local happens. Otherwise the new
         * id is saved as this user's workbench version. A WorkbenchData is then built from the
         * request, the configured DOMAIN_ID and the current time, and broadcast, so receivers get
         * the new workbench without a separate query.
         */
        override fun doInBackground(vararg params: Void): HttpResult {
            val result = WorkbenchApiClient.addWorkbench(context, orgId, request)
            if (!request.disabled && result.isSuccess()) {
                val responseJson = result.resultResponse as WorkbenchAdminAddResponse
                WorkbenchCardRepository.saveWorkbenchVersion(context, responseJson.id)
                val wbId = responseJson.id
                val domainId = AtworkConfig.DOMAIN_ID
                val orgCode = orgId
                val name = request.name
                val enName = request.enName
                val twName = request.twName
                val remarks = request.remarks
                val disabled = request.disabled
                val platformList = request.platforms.toMutableList()
                val createTime = DateTimeUtil.getCurrentTimeWithOffset()
                val workbenchData = WorkbenchData(
                    wbId, domainId, orgCode, name, enName, twName, remarks,
                    disabled, platformList, createTime = createTime
                )
                WorkbenchCardRepository.notifyRefresh(workbenchData)
            }
            return result
        }

        override fun onPostExecute(result: HttpResult) {
            if (result.isSuccess()) {
                callback.onSuccess()
            } else {
                ResponseDispatcher.dispatchResult(result, callback)
            }
        }
    }

    private class QueryWorkbenchListTask(
        private val context: Context,
        private val orgId: String,
        private val callback: ApiCallback3<List<WorkbenchData>>
    ) : AsyncTask<Void, Void, HttpResult>() {

        /**
         * Only fetches; all handling of the result happens in onPostExecute on the main thread.
         */
        override fun doInBackground(vararg params: Void): HttpResult {
            return WorkbenchApiClient.queryWorkbenchList(context, orgId)
        }

        override fun onPostExecute(result: HttpResult) {
            if (result.isSuccess()) {
                // result?.records may be null and is passed to the callback as it is.
                callback.onSuccess((result.resultResponse as WorkbenchQueryListResponse).result?.records)
            } else {
                ResponseDispatcher.dispatchResult(result, callback)
            }
        }
    }

    private class UpdateCardDetailTask(
        private val context: Context,
        private val orgId: String,
        private val cardData: WorkbenchCardDetailData,
        private val callback: ApiCallback<*>
    ) : AsyncTask<Void, Void, HttpResult>() {

        /**
         * On success, only WorkbenchAdminAdminActivity is told, through its static hook; no
         * WorkbenchData is changed and no refresh broadcast goes out.
         */
        override fun doInBackground(vararg params: Void): HttpResult {
            val result = WorkbenchApiClient.updateWorkbenchCard(context, orgId, cardData)
            if (result.isSuccess()) {
                WorkbenchAdminAdminActivity.onCardUpdated(cardData)
            }
            return result
        }

        override fun onPostExecute(result: HttpResult) {
            if (result.isSuccess()) {
                callback.onSuccess()
            } else {
                ResponseDispatcher.dispatchResult(result, callback)
            }
        }
    }

    private class SortCardsTask(
        private val sortedCards: List<WorkbenchCard>,
        private val originalWorkbenchData: WorkbenchData,
        private val context: Context,
        private val orgId: String,
        private val callback: ApiCallback<*>
    ) : AsyncTask<Void, Void, HttpResult>() {

        /**
         * Builds definitionList in the order of sortedCards. For each card, it takes the first
         * definition in the original list with the same widget id, and a card without one is
         * dropped.
         */
        override fun doInBackground(vararg params: Void): HttpResult {
            val definitionList = ArrayList<WorkbenchDefinitionData>()
            for (sortedCard in sortedCards) {
                var matchedDefinition: WorkbenchDefinitionData? = null
                for (definition in originalWorkbenchData.getDefinitionList()) {
                    if (definition.getWidgetId() == sortedCard.getWidgetId()) {
                        matchedDefinition = definition
                        break
                    }
                }
                matchedDefinition?.let { definitionList.add(it) }
            }

            // Renumbers from 1 in the new order; for example, cards B, A give B sort 1 and A sort
            // 2. The definition objects are the ones originalWorkbenchData holds, so these numbers
            // also appear in the copy of the original list sent below.
            var sortNumber = 0
            for (definitionData in definitionList) {
                definitionData.setSort(++sortNumber)
            }

            val request = WorkbenchModifyWorkbenchDefinitionRequest(
                ArrayList(originalWorkbenchData.getDefinitionList())
            )
            val result = WorkbenchApiClient.modifyWorkbenchDefinition(
                context, orgId,
                originalWorkbenchData.getId().toString(),
                request
            )
            // On success the stored list becomes definitionList, so definitions with no matching
            // card are no longer in the local data.
            if (result.isSuccess()) {
                originalWorkbenchData.setDefinitionList(definitionList)
                WorkbenchCardRepository.notifyRefresh(originalWorkbenchData)
            }
            return result
        }

        override fun onPostExecute(result: HttpResult) {
            if (result.isSuccess()) {
                callback.onSuccess()
            } else {
                ResponseDispatcher.dispatchResult(result, callback)
            }
        }
    }

    private class RemoveCardTask(
        private val originalWorkbenchData: WorkbenchData,
        private val cardId: String,
        private val context: Context,
        private val orgId: String,
        private val callback: ApiCallback<*>
    ) : AsyncTask<Void, Void, HttpResult>() {

        /**
         * Keeps every definition whose widget id, compared as a string, differs from cardId, so
         * all definitions with that id are removed.
         */
        override fun doInBackground(vararg params: Void): HttpResult {
            val definitionList = ArrayList(originalWorkbenchData.getDefinitionList().filter {
                it.getWidgetId().toString() != cardId
            })
            val request = WorkbenchModifyWorkbenchDefinitionRequest(definitionList)
            val result = WorkbenchApiClient.modifyWorkbenchDefinition(
                context, orgId,
                originalWorkbenchData.getId().toString(),
                request
            )
            // The local data changes only after the server accepts. The filtered list is stored,
            // card details with that id are dropped by comparing the id as a string, and then the
            // stored list is sorted and renumbered.
            if (result.isSuccess()) {
                originalWorkbenchData.setDefinitionList(definitionList)
                originalWorkbenchData.setCardDetailList(originalWorkbenchData.getCardDetailList().filter {
                    it.id.toString() != cardId
                })

                // Sorting and then renumbering closes the gap left by the removed card: sorts 1,
                // 3, 4 become 1, 2, 3. definitionList is the list just stored, so the data holds
                // the new numbers before notifyRefresh.
                if (definitionList.size > 1) {
                    definitionList.sortWith(RemoveCardSortComparator())
                }

                var sortNumber = 0
                definitionList.forEach {
                    it.setSort(++sortNumber)
                }
                WorkbenchCardRepository.notifyRefresh(originalWorkbenchData)
            }
            return result
        }

        override fun onPostExecute(result: HttpResult) {
            if (result.isSuccess()) {
                callback.onSuccess()
            } else {
                ResponseDispatcher.dispatchResult(result, callback)
            }
        }

        /**
         * Ascending by the existing sort value, so the renumbering keeps the cards' relative
         * order.
         */
        private class RemoveCardSortComparator : Comparator<WorkbenchDefinitionData> {
            override fun compare(p0: WorkbenchDefinitionData, p1: WorkbenchDefinitionData) =
                compareValues(p0.getSort(), p1.getSort())
        }
    }

    private class UpdateCardScopeTask(
        private val context: Context,
        private val orgId: String,
        private val cardId: String,
        private val request: WorkbenchHandleRequest,
        private val originalWorkbenchData: WorkbenchData,
        private val callback: ApiCallback<*>
    ) : AsyncTask<Void, Void, HttpResult>() {

        /**
         * cardId is passed as the id argument of modifyWorkbench. On success, the name fields,
         * remarks and disabled flag are copied from the request into the data.
         */
        override fun doInBackground(vararg params: Void): HttpResult {
            val result = WorkbenchApiClient.modifyWorkbench(context, orgId, cardId, request)
            if (result.isSuccess()) {
                originalWorkbenchData.setName(request.name)
                originalWorkbenchData.setEnName(request.enName)
                originalWorkbenchData.setTwName(request.twName)
                originalWorkbenchData.setRemarks(request.remarks)
                originalWorkbenchData.setDisabled(request.disabled)

                // The scope lists are rebuilt from request.scopesData. Entries whose organization
                // is an Organization fill the organization list, and entries whose employee is an
                // Employee fill the employee list, so one entry may add to both. A null scopesData
                // sets both lists to null, and a null scope record leaves them untouched.
                originalWorkbenchData.getScopeRecord()?.setOrganizationList(request.scopesData?.let { scopes ->
                    ArrayList(scopes.filter { it.organization is Organization }
                        .map { it.organization as Organization })
                })
                originalWorkbenchData.getScopeRecord()?.setEmployeeList(request.scopesData?.let { scopes ->
                    ArrayList(scopes.filter { it.employee is Employee }
                        .map { it.employee as Employee })
                })
                WorkbenchCardRepository.notifyRefresh(originalWorkbenchData)
            }
            return result
        }

        /**
         * Only reports the outcome; the data changes and the broadcast already happened on the
         * worker thread.
         */
        override fun onPostExecute(result: HttpResult) {
            if (result.isSuccess()) {
                callback.onSuccess()
            } else {
                ResponseDispatcher.dispatchResult(result, callback)
            }
        }
    }
}
