/*
 * Resolves widget URLs and obtains a usable widget release by combining three sources: the widget
 * list persisted in AppSettings, an in-memory map of ItemInfo entries filled by cacheWidget, and a
 * network fetch plus package download when nothing usable is stored. getWidgetReleaseFlow checks
 * these in a fixed order: stored or fetched list, the widget's release, its validity, a newer
 * cached code, an existing previous release, and finally download and unzip. Each path that does
 * not throw ends with one RESULT emission, and START_BLOCK is emitted before blocking work.
 * getWidgetReleaseOrCheck runs that flow on the IO dispatcher and shows a loading dialog until it
 * completes, and checkWidgetReleaseValid reduces it to a Boolean.
 */
package com.selnotro.atwork.modules.widget.manager

import android.content.Context
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.request.RequestBuilder2
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.widget.WidgetsApi
import com.selnotro.atwork.api.sdk.widget.model.WidgetsResponse
import com.selnotro.atwork.startup.monitor.trace.StartupMonitor
import com.selnotro.atwork.widget.lookup.getValidWidgetReleaseFromAliasOrNull
import com.selnotro.atwork.widget.lookup.getWidget
import com.selnotro.atwork.widget.lookup.getWidgetReleaseDataPathOrNull
import com.selnotro.atwork.modules.share.info.ItemInfo
import com.selnotro.atwork.infrastructure.model.widget.Widget
import com.selnotro.atwork.infrastructure.model.widget.WidgetList
import com.selnotro.atwork.infrastructure.model.widget.WidgetRelease
import com.selnotro.atwork.infrastructure.shared.AppSettings
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.ZipUtil
import com.selnotro.atwork.infrastructure.utils.coroutine.scope
import com.selnotro.atwork.modules.widget.manager.GetWidgetReleaseFlowResult.GetWidgetReleaseFlowStatus
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

object WidgetManager: WidgetUrlResolver {

    /**
     * Keyed by ItemInfo.name as stored by cacheWidget. It is read by alias and URL resolution and
     * by the version comparison in getWidgetReleaseFlow.
     */
    private val widgetMap = hashMapOf<String, ItemInfo>()

    /**
     * Only an active widget changes the stored list. An inactive one leaves the list as read,
     * possibly null, but it is still written back through updateWidgetList.
     */
    private fun saveWidgetData(widget: Widget) {


        var widgetList = AppSettings.getWidgetList(AppContextHolder.getAppContext())

        LogUtil.log("[入口模块] widgetDataPrevious  -> ${widgetList}")

        if (widget.isActive()) {
            // Removing an equal entry before appending keeps one copy per widget, so saving again
            // replaces the entry instead of duplicating it. The fresh copy moves to the end of the
            // list.
            widgetList?.widgets?.remove(widget)
            widgetList = (widgetList ?: WidgetList(ArrayList())).apply {
                widgets.add(widget)

            }
        }

        LogUtil.log("[入口模块] widgetDataUpdated  -> ${widgetList}")

        AppSettings.updateWidgetList(AppContextHolder.getAppContext(), widgetList)
    }

    /**
     * An existing package file is unzipped into the widget directory without downloading.
     * Otherwise the package is fetched by mediaId to that same path and unzipped only when the
     * result reports success and the file is present. A failed download extracts nothing and
     * raises no error here, but a null package path or mediaId throws on the !! operators.
     */
    private fun downloadWidgetPackage(widget: Widget) {
        val legalWidgetReleasePackagePath = widget.getPackagePath()!!
        LogUtil.log("[入口模块] legalWidgetReleasePackagePath -> ${legalWidgetReleasePackagePath}   isExist ${FileUtil.isExist(legalWidgetReleasePackagePath)}")

        if (FileUtil.isExist(legalWidgetReleasePackagePath)) {
            ZipUtil.unzip(legalWidgetReleasePackagePath, widget.getDirectory(), true)
        } else {
            LogUtil.log("[入口模块] 触发下载 -> ${widget}")

            val mediaId = widget.remoteRelease?.mediaId!!
            val downloadUrl = MediaCenterNetManager.getDownloadUrl(AppContextHolder.getAppContext(), mediaId)

            val requestBuilder = RequestBuilder2.newBuilder()
                .id(mediaId)
                .url(downloadUrl)
                .path(legalWidgetReleasePackagePath)
                .type(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.FILE)

            val sendHttpResult = MediaCenterHttpURLConnectionUtil.getInstance().execute(requestBuilder)

            if (sendHttpResult.isSuccess()) {
                LogUtil.log("[入口模块] 下载成功 -> $widget   下载地址为: $legalWidgetReleasePackagePath")

                if (FileUtil.isExist(legalWidgetReleasePackagePath)) {
                    ZipUtil.unzip(legalWidgetReleasePackagePath, widget.getDirectory(), true)
                }
            }
        }
    }


    /**
     * Looks up the persisted list by alias and yields a valid release or null.
     */
    private fun findWidgetReleaseLocal(realWidget: String): WidgetRelease? {
        val widgetList = AppSettings.getWidgetList(AppContextHolder.getAppContext())

        return widgetList?.getValidWidgetReleaseFromAliasOrNull(realWidget)
    }

    /**
     * Returns and persists the list only when the call is OK, the response is a WidgetsResponse
     * and its result is non-null. Every other case throws the converted exception.
     */
    private fun fetchWidgetData(): WidgetList {
        val httpResult = WidgetsApi.fetchWidgets(AppContextHolder.getAppContext())

        if (httpResult.isOk) {
            (httpResult.response as? WidgetsResponse)?.result?.let {
                AppSettings.saveWidgetList(AppContextHolder.getAppContext(), it)

                return it
            }
        }

        throw ResponseDispatcher.toHttpResultException(httpResult)
    }

    /**
     * The alias comes from the cached ItemInfo url. For example, realWidget "a" with cached url
     * "b" looks up release "b", and if that gives no URL it falls back to resolveWidgetUrl with
     * the original "a".
     */
    override fun getWidgetUrl(realWidget: String, key: String?, defaultUrl: String?):String? {
        return findWidgetReleaseLocal(resolveWidgetAlias(realWidget))?.getUrl(key) ?: resolveWidgetUrl(realWidget, key, defaultUrl)
    }

    /**
     * START_BLOCK items are dropped, so each RESULT maps to true exactly when it carries a
     * non-null release, whether or not that release passed isValid.
     */
    override fun checkWidgetReleaseValid(context: Context, realWidget: String): Flow<Boolean> {
        return getWidgetReleaseOrCheck(context, realWidget)
            .filter { it.status == GetWidgetReleaseFlowStatus.RESULT }
            .map { it.widgetRelease != null }
    }

    /**
     * Collection is tied to the scope obtained from the context, and the block runs once per
     * RESULT.
     */
    override fun checkWidgetReleaseValidAsync(context: Context, realWidget: String, block: (isValid: Boolean) -> Unit) {
        checkWidgetReleaseValid(context, realWidget)
            .onEach {
                block.invoke(it)
            }
            .launchIn(context.scope())
    }

    /**
     * 解析widget url, 一些入口动态url, key一般为空, 默认 url 为固定 url, 那么双 url 都是确定的, 直接使用
     *
     * 如果 默认 url 为空, key 为 local 前缀的, 那么直接使用 key 作为 url
     *
     * 如果以上两种不行, 那么将尝试从 widget manager 的 map 缓存中获取 url, 没有 key 的, 使用 widget.key 获取, 有 key 的, 直接以 headers 中的 key 获取
     */
    fun resolveWidgetUrl(realWidget: String, key: String?, defaultUrl: String?): String? {
        val resolveUrl: String? = if (defaultUrl.isNullOrEmpty().not()) {
            defaultUrl              // 无动态 key, 固定 url 的直接使用
        } else if (key != null && key.startsWith("local://")) {
            key                     // 动态的 url 地址直接应用
        } else {
            null                    // 地址不确定, 尝试新缓存中寻找
        }

        if (resolveUrl !== null) {
            return resolveUrl
        }

        // An unknown realWidget yields null on both branches.
        if (key == null) {
            // 无需动态key的, 使用 key 字段取地址
            return widgetMap[realWidget]?.key
        }

        // 有动态 key 字段的, 使用 headers 中的 key 取地址
        return widgetMap[realWidget]?.headers?.get(key)
    }


    /**
     * 从缓存中获取指定别名
     */
    override fun resolveWidgetAlias(realWidget: String): String {
        // Falls back to realWidget itself when there is no entry or its url is null.
        return widgetMap[realWidget]?.url ?: realWidget
    }


    override fun getWidgetDataPath(realWidget: String): String? {
        val widgetList = AppSettings.getWidgetList(AppContextHolder.getAppContext())

        return widgetList?.getWidgetReleaseDataPathOrNull(realWidget)
    }





    override fun getWidgetReleaseFlow(context: Context, realWidget: String): Flow<GetWidgetReleaseFlowResult> = flow {
        // START_BLOCK is emitted here only when a network fetch is needed.
        var widgetList = AppSettings.getCachedWidgetList(context)

        if (widgetList == null) {
            emit(GetWidgetReleaseFlowResult(GetWidgetReleaseFlowStatus.START_BLOCK))

            // runCatching turns any fetch failure into null, so the flow ends with RESULT null
            // instead of throwing.
            widgetList = runCatching { fetchWidgetData() }.getOrNull()
        }

        if (null == widgetList) {
            emit(GetWidgetReleaseFlowResult(GetWidgetReleaseFlowStatus.RESULT, null))
            return@flow
        }

        val widget = widgetList.getWidget(realWidget)
        val remoteRelease = widget?.release

        if (widget == null || remoteRelease == null) {
            emit(GetWidgetReleaseFlowResult(GetWidgetReleaseFlowStatus.RESULT, null))
            return@flow
        }

        /**
         * 当前 release 校验不通过, 不需要下载, 直接返回
         */
        if (remoteRelease.isValid().not()) {
            // The invalid release is still saved and emitted as non-null.
            saveWidgetData(widget)
            emit(GetWidgetReleaseFlowResult(GetWidgetReleaseFlowStatus.RESULT, remoteRelease))
            return@flow
        }


        /**
         * 如果缓存的 release 更新
         */
        widgetMap[realWidget]?.takeIf { it.isValid() }?.let {
            // A missing code becomes -1, so it never beats a version of -1 or more. With a cached
            // code of 5 and a remote version of 3, the remote release is returned without any
            // download.
            val code = it.code ?: -1

            if (code > remoteRelease.version) {
                saveWidgetData(widget)
                emit(GetWidgetReleaseFlowResult(GetWidgetReleaseFlowStatus.RESULT, remoteRelease))
                return@flow
            }
        }


        // A previous release is returned without downloading.
        val localRelease = widget.previousRelease

        /**
         * 以上条件没有, 满足, 那么如果本地 release 有可用的, 那么直接返回本地的即可
         */
        if (localRelease != null) {
            saveWidgetData(widget)
            emit(GetWidgetReleaseFlowResult(GetWidgetReleaseFlowStatus.RESULT, localRelease))
            return@flow
        }


        // The dialog created for an earlier START_BLOCK is reused here, and show is called again.
        emit(GetWidgetReleaseFlowResult(GetWidgetReleaseFlowStatus.START_BLOCK))

        downloadWidgetPackage(widget)

        /**
         * 下载解压之后, 从 previousRelease 中获取可用的 release
         */
        val resultRelease = widget.previousRelease

        // A failed download, or an unzip that produced no previous release, ends with RESULT null
        // and nothing saved.
        if (resultRelease == null) {
            emit(GetWidgetReleaseFlowResult(GetWidgetReleaseFlowStatus.RESULT, null))
            return@flow
        }

        saveWidgetData(widget)
        emit(GetWidgetReleaseFlowResult(GetWidgetReleaseFlowStatus.RESULT, resultRelease))


    }

    /**
     * The dialog variable belongs to the returned flow object and is created lazily on the first
     * START_BLOCK. catch passes upstream errors, such as a throw from downloadWidgetPackage, to
     * ErrorHandleUtil, and the flow then completes with no RESULT, so checkWidgetReleaseValid
     * emits nothing. onCompletion dismisses the dialog on normal end, error or cancellation.
     */
    override fun getWidgetReleaseOrCheck(context: Context, realWidget: String): Flow<GetWidgetReleaseFlowResult> =
        getWidgetReleaseFlow(context, realWidget)
            .flowOn(Dispatchers.IO)
            .let { flow ->
                var loadProgressDialog: LoadingDialog2? = null

                flow.onEach {
                    if (it.status == GetWidgetReleaseFlowStatus.START_BLOCK) {
                        if (loadProgressDialog == null) {
                            loadProgressDialog = LoadingDialog2(context)
                        }

                        loadProgressDialog?.show()
                    }
                }
                    .catch {
                        ErrorHandleUtil.handleError(it)
                    }
                    .onCompletion {
                        loadProgressDialog?.dismiss()
                    }
            }

    override fun registerWidgetListener() {
        // Each call adds another listener instance.
        StartupMonitor.addListener(WidgetChangeListener())
    }

    override fun cacheWidget(widget: ItemInfo) {
        // Replaces any earlier entry with the same name.
        widgetMap[widget.name] = widget
    }



}
