/*
 * Serves a discussion's templates, member tags and features, keeping the DiscussionDao cache in
 * step with the server through DiscussionApi2. Template reads prefer the cache and fall back to
 * fetchRemoteTemplates, which throws the dispatched error on a failed response, otherwise saves
 * the list and then emits it. Most edit operations return cold flows that hand the work to
 * package-level functions. updateMemberTags and resetFeatures write the server's answer into both
 * the in-memory discussion template and the DAO. Features are filtered against the known app
 * bundles and opened either as an app or as a web page.
 */
package com.selnotro.atwork.discussion.template

import android.content.Context

import com.velbevan.db.service.dao.DiscussionDao
import com.selnotro.atwork.api.sdk.discussion.requestJson.ModifyDiscussionTemplateRequest
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionFeaturesResponse
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionTagsResponse
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionTemplatesResponse
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi2
import com.selnotro.atwork.api.sdk.discussion.DiscussionJsonParser
import com.selnotro.atwork.app.link.WebViewControlHelper
import com.selnotro.atwork.app.manager.AppManager
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.atwork.infrastructure.utils.JsonUtils
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.density.ContextScopeHelper
import com.selnotro.atwork.modules.app.manager.extension.queryAppBundle
import com.selnotro.atwork.utils.AppLaunchUtil
import com.selnotro.db.util.DbListUtil

import com.selnotro.atwork.discussion.template.addMemberTag as addMemberTagToTemplate
import com.selnotro.atwork.discussion.template.modifyMemberTag as modifyMemberTagOfTemplate
import com.selnotro.atwork.discussion.template.modifyTemplate as modifyTemplateLabel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.json.JSONArray
import org.json.JSONObject

object DiscussionTemplateRepository: DiscussionTemplateRepository2 {

    private fun saveTemplates(
        list: List<DiscussionTemplate>
    ) {
        DiscussionDao.hasRemoteTemplates()
        // fetchRemoteTemplates calls this before emitting, so later cache reads return the same
        // list the collector just received.
        DiscussionDao.saveRemoteTemplates(list)
    }

    internal fun buildFeatureJson(
        feature: DiscussionFeature
    ): JSONObject {
        // Starting from rawFeatureData keeps any keys the model does not map; the named fields
        // below overwrite their counterparts. With org.json, putting a null value removes that
        // key, so a feature whose definitions.url is null leaves no "url" key even if the raw data
        // had one.
        val raw = feature.rawFeatureData ?: JsonUtils.toJson(feature)
        val root = JSONObject(raw)
        // An existing definitions object is updated in place, so its other keys are kept;
        // otherwise a new one is built.
        val defs = root.optJSONObject("definitions") ?: JSONObject()
        defs
            .put("url", feature.definitions?.url)
            .put("app_id", feature.definitions?.appId)
            .put("domain_id", feature.definitions?.domainId)
            .put("entry_id", feature.definitions?.entryId)
            .put("org_code", feature.definitions?.orgCode)
            .put("org_name", feature.definitions?.orgName)
            .put("params", feature.definitions?.params?.let { JSONObject(it as Map<*, *>) })
        root
            .put("id", feature.id)
            .put("name", feature.name)
            .put("icon", feature.icon)
            .put("sort", feature.sort)
            .put("feature", feature.feature)
            .put("disabled", feature.disabled)
            .put("layouts", JSONArray(feature.layout))
            .put("definitions", defs)
        return root
    }

    private fun downloadFeatureApp(
        feature: DiscussionFeature,
        context: Context
    ) {
        // Missing identifiers become empty strings instead of nulls when passed to queryAppBundle.
        val appId = feature.definitions?.appId ?: ""
        val entryId = feature.definitions?.entryId ?: ""
        val orgCode = feature.definitions?.orgCode ?: ""
        // The query runs on the IO dispatcher, and each app it emits is started. Any error is
        // dropped by the empty catch and never reaches the caller.
        AppManager.getInstance()
            .queryAppBundle(context, appId, entryId, orgCode)
            .flowOn(Dispatchers.IO)
            .onEach { app ->
                AppLaunchUtil.startApp(context, app)
            }.catch {
            }.launchIn(ContextScopeHelper.contextScopeWeak(context))
    }

    override fun addMemberTag(
        context: Context,
        discussionId: String,
        tag: DiscussionMemberTag
    ): Flow<Unit> =
        flow {
            // The continuations and coroutines beside this file do each job on the server and then
            // on the cached discussion and its stored template, so the manager screens see it.
            addMemberTagToTemplate(context, discussionId, tag).collect { emit(Unit) }
        }

    /**
     * Each value the package-level function emits is forwarded as one Unit. Nothing runs until the
     * returned flow is collected.
     */
    override fun modifyMemberTag(
        context: Context,
        discussionId: String,
        tag: DiscussionMemberTag
    ): Flow<Unit> =
        flow {
            modifyMemberTagOfTemplate(context, discussionId, tag).collect { emit(Unit) }
        }

    /**
     * Like the other flow-returning edits, the request is only made when the caller collects the
     * flow.
     */
    override fun deleteMemberTag(
        context: Context,
        discussionId: String,
        tagId: String
    ): Flow<Unit> =
        flow {
            memberTagRemoveCoroutine(context, discussionId, tagId)
        }

    override fun addTagMembers(
        context: Context,
        discussionId: String,
        mapTagId: String,
        mapMembers: List<ShowListItem>
    ): Flow<Unit> =
        flow {
            setDiscussionTagMemberMaps(context, discussionId, mapMembers, mapTagId)
        }

    override fun removeTagMembers(
        context: Context,
        discussionId: String,
        mapTagId: String,
        mapMembers: List<ShowListItem>
    ): Flow<Unit> =
        flow {
            tagMemberMapsRemoveCoroutine(context, discussionId, mapMembers, mapTagId)
        }

    /**
     * The count is read at collection time, so the result tracks the cache as it is at that
     * moment.
     */
    override fun checkTemplateAvailable(context: Context): Flow<Boolean> {
        return flow {
            emit(DiscussionDao.countRemoteTemplates() != 0)
        }
    }

    /**
     * fromCache takes priority over forceRemote. For example, with fromCache=false,
     * forceRemote=false and an empty cache, the code falls through to the network; with
     * fromCache=true, the cached list is emitted even if it is empty.
     */
    override fun queryDiscussionTemplates(
        context: Context,
        forceRemote: Boolean,
        fromCache: Boolean
    ): Flow<List<DiscussionTemplate>> =
        flow {
            if (fromCache) {
                emit(DiscussionDao.getRemoteTemplates())
                return@flow
            }
            if (!forceRemote) {
                val cache = DiscussionDao.getRemoteTemplates()
                if (cache.isNotEmpty()) {
                    emit(cache)
                    return@flow
                }
            }
            // This flow's own collector is passed in, so the fetched list is emitted as this
            // flow's single value.
            fetchRemoteTemplates(context, this)
        }

    /**
     * 拉取远端模版，保存到本地后发射给 [collector]
     */
    internal suspend fun fetchRemoteTemplates(
        context: Context,
        collector: FlowCollector<List<DiscussionTemplate>>
    ) {
        val httpResult = DiscussionApi2.fetchDiscussionTemplates(context)
        // A failed response becomes the exception from ResponseDispatcher.dispatch, which ends the
        // flow with an error before anything is saved or emitted.
        if (!httpResult.isSuccess) {
            throw ResponseDispatcher.dispatch(httpResult)
        }
        val data = httpResult.resultResponse as DiscussionTemplatesResponse
        // Saving comes before emitting, so the cache is updated even if the downstream collector
        // throws or cancels.
        saveTemplates(data.discussionTemplates)
        collector.emit(data.discussionTemplates)
    }

    /** Fetches the templates into the local cache as fetchRemoteTemplates does, then tells [collector] it is done. */
    internal suspend fun fetchTemplatesRemote(context: Context, collector: FlowCollector<Unit>) {
        // The lambda works as a FlowCollector that ignores the list and sends one Unit after the
        // templates have been saved.
        fetchRemoteTemplates(context) { collector.emit(Unit) }
    }

    /**
     * 静默拉取远端模版并更新本地缓存
     */
    override fun refreshTemplates(context: Context) {
        // The emitted list is not consumed; the only effect is the cache write inside
        // fetchRemoteTemplates. Errors are discarded by the empty catch.
        flow<List<DiscussionTemplate>> {
            fetchRemoteTemplates(context, this)
        }.flowOn(Dispatchers.IO)
            .catch {
            }.launchIn(ContextScopeHelper.contextScopeWeak(context))
    }

    /**
     * 提交新的成员标签列表，成功后同步到讨论组模版和本地数据库
     */
    internal suspend fun updateMemberTags(
        context: Context,
        collector: FlowCollector<Unit>,
        discussion: Discussion,
        list: List<DiscussionMemberTag>
    ) {
        // The cached tags come from the server's response, not from the list that was sent.
        val httpResult = DiscussionApi2.updateDiscussionTags(context, discussion.id, list)
        if (!httpResult.isSuccess) {
            throw ResponseDispatcher.dispatch(httpResult)
        }
        (httpResult.resultResponse as? DiscussionTagsResponse)?.let {
            val tags = it.result?.discussionTags
            discussion.template.tags = tags
            DiscussionDao.saveTags(discussion.id, discussion.template.id, tags)
        }
        collector.emit(Unit)
    }

    /**
     * 按功能 id 列表重置讨论组功能，成功后同步到讨论组模版和本地数据库
     */
    internal suspend fun resetFeatures(
        context: Context,
        collector: FlowCollector<Unit>,
        discussion: Discussion,
        list: List<String>
    ) {
        // The request carries only feature ids; the full feature objects come back in the
        // response.
        val resetHttpResult = DiscussionApi2.resetDiscussionFeatures(context, discussion.id, list)
        if (!resetHttpResult.isSuccess) {
            throw ResponseDispatcher.dispatch(resetHttpResult)
        }
        (resetHttpResult.resultResponse as? DiscussionFeaturesResponse)?.let {
            val features = it.result?.discussionFeatures
            // The parsed features are passed to DiscussionJsonParser together with the raw result
            // before being set on the template and saved.
            DiscussionJsonParser.applyFeatureListResult(resetHttpResult.result, features)
            discussion.template.features = features
            DiscussionDao.saveFeatures(discussion.id, discussion.template.id, features)
        }
        collector.emit(Unit)
    }

    override fun updateFeatures(context: Context, discussionId: String, features: List<DiscussionFeature>): Flow<Unit> {
        return flow {
            setDiscussionTemplateFeatures(context, discussionId, features)
        }
    }

    override fun updateFeature(context: Context, discussionId: String, feature: DiscussionFeature): Flow<Unit> {
        return flow {
            modifyTemplateFeatureCoroutine(context, discussionId, feature)
        }
    }

    override fun addFeature(context: Context, discussionId: String, feature: DiscussionFeature): Flow<Unit> {
        return flow {
            addTemplateFeature(context, discussionId, feature).collect { emit(Unit) }
        }
    }

    override fun modifyFeature(context: Context, discussionId: String, modifyFeature: DiscussionFeature, originalId: String): Flow<Unit> {
        return flow {
            modifyTemplateFeature(context, discussionId, modifyFeature, originalId).collect { emit(Unit) }
        }
    }

    override fun removeFeature(context: Context, discussionId: String, feature: DiscussionFeature): Flow<Unit> {
        return flow {
            removeDiscussionFeature(context, discussionId, feature)
        }
    }

    /**
     * 用已安装应用的国际化名称刷新功能标题
     */
    fun refreshFeatureTitles(context: Context, entries: List<DiscussionFeature>) {
        // Titles change only for features whose id matches an app bundle id; the first match wins,
        // and other features keep their titles.
        for (feature in entries) {
            AppManager.getInstance().appBundleList
                .firstOrNull { appBundle -> appBundle.id == feature.id }
                ?.let { feature.title = it.getTitleI18n(context) }
        }
    }

    /**
     * The callback is invoked synchronously, with null when the template has no features.
     */
    override fun loadVisibleFeatures(
        context: Context,
        discussion: Discussion,
        showType: Int,
        getEntries: (entries: MutableList<DiscussionFeature>?) -> Unit
    ) {
        val features = discussion.template?.features
        if (DbListUtil.isEmpty(features)) {
            getEntries.invoke(null)
            return
        }
        // Hidden bundles are left out, so a feature that depends on one is judged by isVisible
        // against a list that lacks its id.
        val validAppIds = AppManager.getInstance().appBundleList
            .filter { !it.hidden }
            .map { it.id }

        // Titles are refreshed on the filtered list before distinct() removes entries that are
        // equal.
        val visible = features
            ?.filter { it.isVisible(validAppIds, showType) }
            ?.also { refreshFeatureTitles(context, it) }
            ?.distinct()
            ?.toMutableList()

        getEntries.invoke(visible)
    }

    override fun fetchFeatures(context: Context, templateId: String): Flow<MutableList<DiscussionFeature>?> {
        return flow<MutableList<DiscussionFeature>?> {
            val resp = DiscussionApi2.fetchDiscussionFeatures(context, templateId)
            if (!resp.isSuccess) throw ResponseDispatcher.dispatch(resp)
            val data = resp.resultResponse as DiscussionFeaturesResponse
            // Null is emitted when either the result or its feature list is missing.
            emit(data.result?.discussionFeatures?.toMutableList())
        }
    }

    override fun openFeature(context: Context, discussionFeature: DiscussionFeature) {
        // App features go through the bundle query and launch path. Any other feature opens its
        // URL in the web view, and nothing happens if the URL is empty.
        if (discussionFeature.isAppFeature) {
            downloadFeatureApp(discussionFeature, context)
            return
        }
        val url = discussionFeature.definitions?.url
        if (StringUtils.isEmpty(url)) return
        val action = WebViewControlAction.create()
            .setUrl(url)
        WebViewControlHelper.loadPage(context, action)
    }

    override fun modifyTemplate(context: Context, discussionId: String, modifyDiscussionTemplateRequest: ModifyDiscussionTemplateRequest): Flow<Unit> {
        return flow {
            // The import alias is needed because an unqualified call here would resolve to this
            // member itself rather than to the package-level function. addMemberTag and
            // modifyMemberTag use aliases for the same reason.
            modifyTemplateLabel(context, discussionId, modifyDiscussionTemplateRequest).collect { emit(Unit) }
        }
    }

}
