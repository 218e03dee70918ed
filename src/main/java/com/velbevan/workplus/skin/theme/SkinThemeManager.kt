/*
 * Decides which skin theme the app shows, keeps that ThemeConfig as the current theme, and loads
 * the theme's fonts and icon-font data into the handlers created in init. Reads such as
 * getCurrentSkinPath and isSkinLoaded resolve the theme lazily, whenever an update has been
 * flagged or the theme's data directory is missing. Resolving tries the org-specific theme first,
 * then the newer of the downloaded default and the bundled asset default, and switches to a dark
 * variant when dark mode is on. switchOrg and checkSkinUpdateForOrg fetch the org's theme list,
 * download and record packages, and reload only when the target theme differs from the current
 * one. Theme files live under skinRootDirPath plus the theme's dirName and are unpacked from
 * theme.zip or copied from assets on demand, so setSkinRootDirPath and init must run before
 * anything builds a path or uses a handler.
 */
package com.velbevan.workplus.skin.theme

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.AsyncTask
import androidx.core.content.res.ResourcesCompat
import com.selnotro.atwork.api.sdk.skinTheme.model.SkinThemeRemoteDataResponse
import com.selnotro.atwork.api.sdk.skinthemeapi.SkinThemeApi
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.model.skintheme.SkinThemeInfo
import com.selnotro.atwork.infrastructure.model.skintheme.SkinThemeResponse
import com.selnotro.atwork.infrastructure.model.skintheme.SkinThemeSource
import com.selnotro.atwork.infrastructure.shared.AppSettings2
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.JsonUtils
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil2
import com.selnotro.atwork.infrastructure.utils.ZipUtil
import com.velbevan.workplus.skin.theme.model.ThemeConfig
import com.velbevan.workplus.skin.theme.iconfont.IconfontDefinition
import com.velbevan.workplus.skin.theme.icon.IconFontManager
import com.velbevan.workplus.skin.theme.icon.IconFontProvider
import com.velbevan.workplus.skin.theme.mode.ThemeModeHelper
import com.velbevan.workplus.skin.theme.setup.SkinCoreHandler
import com.velbevan.workplus.skin.theme.setup.SkinSetup
import com.velbevan.workplus.skin.theme.typeface.SkinFontCoreHandler
import com.velbevan.workplus.skin.theme.typeface.TypefaceHolder
import com.velbevan.workplus.skin.theme.webcache.SkinThemeWebHandler
import com.velbevan.workplus.skin.theme.webcache.SkinWebCacheResolver
import com.mikepenz.iconics.typeface.IconicsHolder
import com.yanzhenjie.permission.AndPermission
import common.thread.pool.ExecutorHolder
import java.nio.charset.StandardCharsets

/**
 * Skin Theme 管理器
 *
 * 负责皮肤主题的加载、更新与资源管理。
 * 场景：
 * 用户手动切换公司
 */
object SkinThemeManager {

    /**
     * Application context set in init; every storage, asset and preference call below reads it, so
     * init must run before any other public method.
     */
    private lateinit var context: Context

    /** 皮肤资源的根路径（用于构造完整的皮肤资源绝对路径），通过接口注入 */
    private lateinit var skinRootDirPath: String

    /** 标记当前皮肤已受更新事件触发，准备加载新皮肤 */
    private var skinThemeTriggeredUpdate: Boolean = true

    /**
     * Org-specific light theme parsed from a downloaded package. Once set, loadSpecificSkinTheme
     * returns it without checking which org it came from, so switchOrg, reloadSkin and
     * resetToDefaultSkin clear it.
     */
    private var specificSkinTheme: ThemeConfig? = null

    /**
     * Dark variant read from dark_theme.json next to the org-specific theme; pickDarkSkinTheme
     * tries it first.
     */
    private var specificDarkSkinTheme: ThemeConfig? = null

    /**
     * Org that specificSkinTheme was loaded for, set only in loadRemoteTheme. switchOrg compares
     * against it, so while it is null any org code counts as a switch.
     */
    private var specificOrgCode: String? = null

    /**
     * Downloaded default theme (source marked isDefault), cached by loadRemoteTheme and compared
     * by version against the bundled default.
     */
    private var defaultSkinTheme: ThemeConfig? = null

    /**
     * Dark variant of the downloaded default; clearCachedThemes leaves it set.
     */
    private var defaultDarkSkinTheme: ThemeConfig? = null

    /**
     * Bundled default parsed from the assets. applyLoadedSkin also uses its icon-font files as the
     * fallback set.
     */
    private var defaultInnerSkinTheme: ThemeConfig? = null

    /**
     * Bundled dark default and last choice in pickDarkSkinTheme; clearCachedThemes leaves it set,
     * so it is read only once.
     */
    private var darkInnerSkinTheme: ThemeConfig? = null

    /** 当前使用的皮肤配置信息 */
    private var currentSkinTheme: ThemeConfig? = null

    private lateinit var skinThemeWebHandler: SkinThemeWebHandler

    private lateinit var skinCoreHandler: SkinCoreHandler

    private lateinit var skinFontCoreHandlerSkin: SkinFontCoreHandler

    private lateinit var skinIconfontCoreHandler: IconFontProvider

    /**
     * Bundled icon-font typeface from R.font.ui_iconfont, filled by loadIconfontTypeface.
     */
    private var iconfontTypeface: Typeface? = null

    /**
     * Parsed from the ui_iconfont.json asset by loadIconfontDefinition and kept after that.
     */
    private var iconfontDefinition: IconfontDefinition? = null

    /** 记录触发皮肤更新的唯一标识，用于丢弃过期的更新 */
    private var digest: String? = null

    /** 皮肤主题解析模式 */
    private var skinMode = "DEBUG"

    /** 当前应用的公司ID（由 [switchOrg] 设置） */
    private var orgCode: String? = null

    /**
     * 获取内置的 Iconfont 字体定义（ui_iconfont.json）。
     */
    fun getIconfontDefinition(): IconfontDefinition? {
        return iconfontDefinition
    }

    /**
     * Null until applyLoadedSkin has run with a loaded skin, and also null when the bundled font
     * could not be read.
     */
    fun getIconfontTypeface(): Typeface? {
        return iconfontTypeface
    }

    /**
     * 获取当前生效皮肤的资源根路径。
     * 若未加载皮肤则返回 null，调用方需做空安全处理。
     */
    fun getCurrentSkinPath(): String? {
        // Re-resolves first when an update was flagged or the current data directory is gone, so
        // this getter may read files, unzip packages or copy assets.
        refreshCurrentSkinTheme()
        LogUtil2.log(
            "w6sSkinTheme", "" +
                    "\n  currentSkinTheme  is ? : $currentSkinTheme" +
                    "\n  specificSkinTheme ? : $specificSkinTheme" +
                    "\n  defaultSkinTheme ? : $defaultSkinTheme" +
                    "\n  defaultInnerSkinTheme ? : $defaultInnerSkinTheme"
        )
        // Null when no theme could be resolved; otherwise the theme's data/theme/ directory.
        return currentSkinTheme?.let { getSkinThemeDataPath(it) }

    }

    /**
     * Unlike getCurrentSkinPath, this does not re-resolve; it returns the colors of whatever theme
     * was chosen last.
     */
    fun getCurrentSkinColors(): HashMap<String, String>? {
        return currentSkinTheme?.getColors()
    }

    /**
     * 获取当前皮肤的图片资源路径
     */
    fun getCurrentSkinImgPath(): String? {
        // Same directory as the skin path plus img/, without re-resolving the theme.
        return currentSkinTheme?.let { getImgPath(it) }
    }

    /**
     * 获取皮肤字体的核心处理器。
     */
    fun getFontCoreHandler(): SkinFontCoreHandler {
        // Like the other handler getters, this throws UninitializedPropertyAccessException if
        // called before init has assigned the handler.
        return skinFontCoreHandlerSkin
    }

    /**
     * 获取皮肤核心控制器，用于管理资源的读取与应用。
     */
    fun getSkinCoreHandler(): SkinCoreHandler {
        return skinCoreHandler
    }

    /**
     * 获取用于管理 Iconfont 字体的控制器。
     */
    fun getIconfontCoreHandler(): IconFontProvider {
        return skinIconfontCoreHandler
    }

    /**
     * 获取皮肤网页资源处理器。
     */
    fun getSkinThemeWebHandler(): SkinThemeWebHandler {
        return skinThemeWebHandler
    }

    /**
     * 初始化各皮肤处理器，并在子线程中应用当前皮肤。
     */
    fun init(context: Context) {
        this.context = context.applicationContext
        this.skinThemeWebHandler = SkinWebCacheResolver()
        this.skinCoreHandler = SkinSetup()
        this.skinFontCoreHandlerSkin = TypefaceHolder()
        this.skinIconfontCoreHandler = IconFontManager()

        // Each handler is set up before the background apply below can call into it.
        skinThemeWebHandler.init(this.context)
        skinCoreHandler.init(this.context)
        skinFontCoreHandlerSkin.init(this.context)
        skinIconfontCoreHandler.init(this.context)

        // The background pass resolves and applies the current skin and builds paths from
        // skinRootDirPath, so setSkinRootDirPath has to be called before init.
        async(null)
    }

    /**
     * True only when the current theme's theme field is exactly "dark"; false when no theme is
     * loaded.
     */
    val isDarkMode: Boolean
        /**
         * 应用模式是否为黑夜模式
         */
        get() = "dark" == currentSkinTheme?.theme

    /**
     * 若当前皮肤开启了暗色模式，加载对应的暗色皮肤
     */
    fun refreshDarkSkinTheme() {
        // Null unless the current theme has dark enabled and one dark candidate has its data
        // directory on disk.
        val currentDarkTheme = pickDarkSkinTheme(currentSkinTheme)
        currentDarkTheme?.also {
            // The themeKey doubles as the digest and the provider returns that same theme, so the
            // key check passes unless a newer load has replaced the digest in the meantime.
            loadSkinThemeByProvider(it.themeKey) { it }
        }
    }

    /**
     * 在子线程中加载 provider 提供的皮肤。
     * @param digest 防止过期更新的标记，与皮肤的 key 不一致时放弃加载
     */
    fun loadSkinThemeByProvider(digest: String, skinThemeProvider: (() -> ThemeConfig?)) {
        // Written before the task is queued, so a later call replaces it and an earlier queued
        // task whose theme key no longer matches drops its result.
        this.digest = digest
        ExecutorHolder.getThreadPool().execute {
            // The provider runs on the pool thread and may do file work.
            val targetthemeConfig = skinThemeProvider()

            // Also drops the load when the provider returns null or a theme whose themeKey differs
            // from the digest. For example, resetToDefaultSkin passes "default", so the chosen
            // default is applied only if its themeKey is "default".
            if (this.digest != targetthemeConfig?.themeKey) {
                return@execute
            }

            this.currentSkinTheme = targetthemeConfig

            // applyLoadedSkin goes through isSkinLoaded and refreshCurrentSkinTheme. If an update
            // is still flagged, or the new theme's data directory is missing, that step resolves
            // again and replaces the theme just set.
            applyLoadedSkin()


            skinCoreHandler.refresh()
            // Here digest is the parameter shadowing the field: the field is cleared only if no
            // newer call has taken it over.
            if (this.digest == digest) {
                this.digest = null
            }
        }
    }

    /**
     * 重新加载皮肤，并刷新每个页面的显示内容。
     */
    fun reloadSkin() {
        // Drops the cached light themes so the next resolve reads theme.json again.
        clearCachedThemes()
        //强制更新标记
        this.skinThemeTriggeredUpdate = true
        // The flag set above makes this background applyLoadedSkin re-resolve the theme; the
        // handler refresh runs afterwards, so it sees the new theme.
        async {
            skinCoreHandler.refresh()
        }
    }

    fun applyCurrentSkin() {
        // Re-applies fonts and icon data, resolving the theme only when an update is flagged or
        // its data is missing.
        applyLoadedSkin()
    }

    /** Chooses the light skin by hand (no longer following the system) and reloads the skin. */
    fun switchToLightMode() {
        ThemeModeHelper.setFlags(false, false)
        reloadSkin()
    }

    /** Chooses the dark skin by hand (no longer following the system) and reloads the skin. */
    fun switchToDarkMode() {
        ThemeModeHelper.setFlags(false, true)
        reloadSkin()
    }

    fun resetToDefaultSkin() {
        // Clearing first makes chooseDefaultSkinTheme read the downloaded and bundled defaults
        // again.
        clearCachedThemes()
        loadSkinThemeByProvider("default") { chooseDefaultSkinTheme() }
    }

    fun setSkinRootDirPath(rootPath: String) {
        // Paths are built by joining strings with no separator inserted. For example, root "r/"
        // with dirName "x/" gives the data path "r/x/data/theme/" and the zip "r/x/theme.zip".
        this.skinRootDirPath = rootPath
    }

    /**
     * 以当前公司检查并更新皮肤
     */
    fun checkSwitchOrgSkin() {
        LogUtil.d(TAG, "checkSwitchSkinThemeAndUpdate ->  " + "checkSwitchSkinThemeAndUpdate")
        // Reads the stored current org each time, not the orgCode field.
        val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context)
        this.switchOrg(orgCode)
    }

    /**
     * 执行公司切换逻辑，并异步检查是否需要更新皮肤。
     * @param orgCode 新的公司 ID。
     */
    fun switchOrg(orgCode: String) {
        // specificOrgCode is set only after an org theme file has been parsed, so an org without a
        // loaded theme is treated as a switch on every call.
        if (specificOrgCode != orgCode) {
            //公司切换了, 清除上次组织皮肤缓存
            specificOrgCode = null
            specificSkinTheme = null
            specificDarkSkinTheme = null
            //标记当前皮肤已受更新事件触发, 准备加载新皮肤
            this.skinThemeTriggeredUpdate = true
            // From now on getCurrentOrgCode prefers this value over the stored org.
            this.orgCode = orgCode
            // All on one pool thread, in order: re-resolve for the new org (because of the flag),
            // refresh the handler, then start the remote check, which queues its own task.
            async {
                skinCoreHandler.refresh()
                checkSkinUpdateForOrg(orgCode)
            }
        } else {
            // Same org: the loaded theme is kept and only the server check runs.
            checkSkinUpdateForOrg(orgCode)
        }
    }

    /**
     * 检查并更新指定公司的最新皮肤资源。
     * 步骤：
     * 1. 调用 [SkinThemeApi.fetchSkinTheme] 获取远端最新的皮肤配置。
     * 2. 本地已有对应皮肤包时直接保存配置，否则先下载皮肤包再保存。
     * 3. 数据有变化且目标皮肤与当前皮肤不同时，重新加载皮肤。
     * @param orgCode 目标公司 ID
     */
    @SuppressLint("StaticFieldLeak")
    fun checkSkinUpdateForOrg(orgCode: String) {

        // doInBackground runs on the shared pool, and AsyncTask delivers onPostExecute on the main
        // thread.
        object : AsyncTask<Void, Void, Boolean>() {
            /**
             * 在返回 true 时才重新加载皮肤
             */
            override fun doInBackground(vararg voids: Void): Boolean {
                // Blocking network call. A failed request leaves dataHasChanged false, so nothing
                // is cleared or saved.
                val response = SkinThemeApi.fetchSkinTheme(context, orgCode)
                var dataHasChanged = false
                if (response.isRequestSuccess()) {
                    val skinThemeList: List<SkinThemeInfo> =
                        (response.resultResponse as SkinThemeRemoteDataResponse).buildThemeList()
                    // all() is true for an empty list, so an empty list passes both checks: the
                    // personal default and the org's cached response are both cleared, and a
                    // reload is considered.
                    if (skinThemeList.all { it -> !it.isDefault }) {
                        //不含有默认 (default), 清空个人默认皮肤缓存
                        PersonalShareInfo.getInstance().clearDefaultSkinThemeInfo(context)
                        dataHasChanged = true
                    }
                    //仅含有默认 (default), 清除公司缓存
                    if (skinThemeList.all { it -> it.isDefault }) {
                        AppSettings2.getInstance().clearSkinThemeResponse(context, orgCode)
                        dataHasChanged = true
                    }

                    // Each entry is handled on its own; skipping or failing one entry does not
                    // stop the others.
                    for (themeInfo in skinThemeList) {
                        //下载之前,先查看本地是否已经下载了对应的文件，如没有再从网络下载
                        val saveFileName = getThemeZipPath(themeInfo)

                        if (FileUtil.isFileExist(saveFileName)) {
                            // Saving counts as a change even when the zip was already present;
                            // fastCheckSkinThemeUpdate later decides whether the theme really
                            // differs.
                            saveSkinThemeData(themeInfo, orgCode)
                            dataHasChanged = true
                        } else {
                            // A download already running for this mediaId is left alone, and the
                            // entry is not saved in this pass.
                            if (MediaCenterNetManager.isDownloading(themeInfo.mediaId)) {
                                continue
                            }
                            //下载 && 覆盖本地资源
                            val result = MediaCenterNetManager.syncDownloadFile(
                                themeInfo.mediaId, themeInfo.mediaId,
                                getThemeZipPath(themeInfo)
                            )
                            // On a failed download nothing is saved for this entry.
                            if (result.isNetSuccess()) {
                                saveSkinThemeData(themeInfo, orgCode)
                                dataHasChanged = true
                            }
                        }
                    }
                }

                return dataHasChanged
            }

            override fun onPostExecute(dataHasChanged: Boolean) {
                // Reloads only when something was stored and the stored target's id differs from
                // the current theme's source id.
                if (dataHasChanged && this@SkinThemeManager.fastCheckSkinThemeUpdate(orgCode)) {
                    //皮肤实际变化
                    this@SkinThemeManager.reloadSkin()
                }
            }
        }.executeOnExecutor(ExecutorHolder.getThreadPool())
    }

    /**
     * 加载指定公司的远程皮肤包配置。
     * 1) 通过 [AppSettings2] 读取缓存的特定公司皮肤信息，并加载已解压的主题。
     * 2) 若未能加载，尝试读取本地已下载的 ZIP 皮肤包并解压后重新加载主题。
     */
    private fun loadSpecificSkinTheme(orgCode: String): ThemeConfig? {
        // The cached theme is returned without comparing orgCode; callers rely on switchOrg or
        // clearCachedThemes to have cleared it for another org.
        if (specificSkinTheme == null) {
            //step1: 从缓存中获取当前公司的皮肤信息
            val skinThemeResponse = AppSettings2.getInstance()
                .getSkinThemeResponse(context, orgCode) ?: return null
            //获取缓存的当前公司主题配置信息
            val skinThemeInfo = skinThemeResponse.skinThemes?.getOrNull(0) ?: return null
            // First try: theme.json already unpacked in the data directory.
            val ret = loadRemoteTheme(orgCode, skinThemeInfo)
            if (ret) {
                return specificSkinTheme
            }

            //step2: 从本地保存的皮肤包中获取皮肤资源并更新
            val skinZipPath = getThemeZipPath(skinThemeInfo)
            // Second try: unpack the saved theme.zip into the data directory and parse again. An
            // exception from unzip ends with null.
            if (FileUtil.isFileExist(skinZipPath)) {
                val unZipPath = getSkinThemeDataPath(skinThemeInfo)
                runCatching {
                    ZipUtil.unzip(skinZipPath, unZipPath, true)
                }.getOrElse {
                    return null
                }

                return if (loadRemoteTheme(orgCode, skinThemeInfo)) {
                    specificSkinTheme
                } else {
                    null
                }
            }

            // No unpacked data and no zip for the cached entry, so there is no org theme.
            return null
        }

        return specificSkinTheme
    }

    private fun loadDarkRemoteTheme(skinThemeInfo: SkinThemeInfo): Boolean {
        // A missing dark_theme.json is not an error; the light theme simply has no dark variant.
        val filePath = getSkinThemeDataPath(skinThemeInfo) + DARK_INNER_THEME_JSON_FILE
        return if (FileUtil.isFileExist(filePath)) {
            val buffer: ByteArray = FileUtil.readFile(filePath)
            val content = String(buffer, StandardCharsets.UTF_8)
            // version and theme are copied from the light theme that loadRemoteTheme stored just
            // before, so the dark entry matches its light counterpart.
            JsonUtils.fromJson(content, ThemeConfig::class.java)?.let {
                it.isDarkTheme = true
                it.source = skinThemeInfo
                when {
                    // isDefault routes into the default slots, otherwise into the org slots, the
                    // same split as loadRemoteTheme.
                    skinThemeInfo.isDefault -> {
                        defaultSkinTheme?.let { defaultSkinTheme ->
                            it.version = defaultSkinTheme.version
                            it.theme = defaultSkinTheme.theme
                        }
                        defaultDarkSkinTheme = it
                    }

                    else -> {
                        specificSkinTheme?.let { specificSkinTheme ->
                            it.version = specificSkinTheme.version
                            it.theme = specificSkinTheme.theme
                        }
                        specificDarkSkinTheme = it
                    }
                }
                return true
            }
            false
        } else {
            false
        }

    }

    /**
     * orgCode is null for the default theme and is recorded only for org themes.
     */
    private fun loadRemoteTheme(orgCode: String?, skinThemeInfo: SkinThemeInfo): Boolean {
        val filePath = getSkinThemeDataPath(skinThemeInfo) + INNER_THEME_JSON_FILE
        if (!FileUtil.isFileExist(filePath)) {
            return false
        }
        val buffer: ByteArray = FileUtil.readFile(filePath)
        val content = String(buffer, StandardCharsets.UTF_8)
        // source is set right after parsing so the theme keeps its dirName and id, which later
        // path building and fastCheckSkinThemeUpdate read.
        val themeInfo = JsonUtils.fromJson(content, ThemeConfig::class.java)
        themeInfo.source = skinThemeInfo
        when {
            skinThemeInfo.isDefault -> defaultSkinTheme = themeInfo
            else -> {
                specificSkinTheme = themeInfo
                specificOrgCode = orgCode
            }
        }
        // The return value is ignored: a missing dark file does not fail the light load.
        loadDarkRemoteTheme(skinThemeInfo)
        return true
    }

    private fun saveSkinThemeData(skinThemeInfo: SkinThemeInfo, orgCode: String) {
        // Default entries go to per-user storage; others are stored under the org as a response
        // holding only this entry.
        if (skinThemeInfo.isDefault) {
            PersonalShareInfo.getInstance().setDefaultSkinThemeInfo(context, skinThemeInfo)
        } else {
            AppSettings2.getInstance()
                .setSkinThemeResponse(context, orgCode, SkinThemeResponse(arrayListOf(skinThemeInfo)))
        }
    }

    private fun hasStoragePermission(): Boolean {
        // Gates every skin font and icon-font file read below. Without it those steps return
        // silently, while the bundled icon-font definition and typeface still load.
        return AndPermission.hasPermissions(
            context,
            "android.permission.READ_EXTERNAL_STORAGE"
        )
    }

    /**
     * 应用主题（通过 disk skin path）
     */
    private fun applyLoadedSkin() {
        // isSkinLoaded also resolves currentSkinTheme when needed, so it must run before the block
        // below reads that field.
        val isSkinLoaded = this.isSkinLoaded()
        LogUtil2.log(TAG, "loadSkin  ~ result -> $isSkinLoaded")
        if (!isSkinLoaded) {
            return
        }
        currentSkinTheme?.apply {
            // Order: skin font; then icon-font definitions for the theme, for the bundled default
            // as fallback, and from the ui_iconfont.json asset; then the three typefaces in the
            // same order.
            loadSkinTypeface(this)
            loadSkinIconfontDefinition(this, false)
            // defaultInnerSkinTheme may still be null if the assets were not read yet; the helper
            // then returns without work.
            loadSkinIconfontDefinition(defaultInnerSkinTheme, true)
            loadIconfontDefinition()
            loadSkinIconfontTypeface(this, false)
            loadSkinIconfontTypeface(defaultInnerSkinTheme, true)
            loadIconfontTypeface()
        }
    }

    /**
     * 检查当前组织的目标皮肤是否与当前皮肤不同。
     */
    private fun fastCheckSkinThemeUpdate(orgCode: String): Boolean {
        val appSettings = AppSettings2.getInstance()
        // The target is the org's first cached theme, or the personal default when the org has
        // none.
        val skinThemeResponse = appSettings.getSkinThemeResponse(context, orgCode)
        val targetSkinThemeInfo =
            skinThemeResponse?.skinThemes?.getOrNull(0) ?: PersonalShareInfo.getInstance()
                .getDefaultSkinThemeInfo(context)
        val currentThemeKey = currentSkinTheme?.source?.id
        // Equal ids, including both null, mean no reload; for example, current source id "a" and
        // target id "a" give false.
        return if (currentThemeKey == targetSkinThemeInfo?.id) {
            //targetSkin is the same with currentSkin
            LogUtil.d(TAG, "fastCheckSkinThemeUpdate -> false")
            return false
        } else {
            LogUtil.d(TAG, "fastCheckSkinThemeUpdate -> true")
            return true
        }
    }

    /**
     * 重新评估当前应该使用的皮肤主题，并在需要时刷新本地资源缓存。
     */
    private fun refreshCurrentSkinTheme() {
        LogUtil2.log(
            TAG, "checkInitCurrentSkinTheme  " +
                    "skinThemeTriggeredUpdate is  : $skinThemeTriggeredUpdate" +
                    "    isSkinThemeDataLegal :   ${isSkinDataLegal(currentSkinTheme)}"
        )
        // Fast path: nothing flagged and the current theme's data directory exists.
        if (!skinThemeTriggeredUpdate && isSkinDataLegal(currentSkinTheme)) {
            return
        }
        LogUtil2.log(TAG, "checkInitCurrentSkinTheme  orgCodeTriggeredUpdate is  : ${getCurrentOrgCode()}")

        // Requires an org code from switchOrg or PersonalShareInfo; a null one throws here.
        val orgCode = getCurrentOrgCode()!!
        currentSkinTheme = resolveSkinTheme(orgCode)
        // When resolving yields null, the next call still re-resolves, because
        // isSkinDataLegal(null) is false.
        skinThemeTriggeredUpdate = false
    }

    /**
     * 1. 首先尝试获取网路请求主题皮肤 specific orgCode 的皮肤
     * 2. 如 specific orgCode不存在，则在网路请求的 default 皮肤与内置默认皮肤中选择
     * @depends loadValidSpecificSkinTheme 判定当前 specific orgCodeKey 是否可用
     */
    private fun loadSkinThemeForOrg(orgCode: String): ThemeConfig? {
        // The org theme wins when its data directory exists or can be unpacked; otherwise the
        // default choice applies.
        val currentSpecificSkinTheme = loadValidSpecificSkinTheme(orgCode)
        if (null != currentSpecificSkinTheme) {
            return currentSpecificSkinTheme
        }
        return chooseDefaultSkinTheme()
    }

    /**
     * 判定当前皮肤 specific orgCodeKey 是否可用
     * 1. 会加载 specificSkinTheme 并且获取本地数据路径
     */
    private fun loadValidSpecificSkinTheme(orgCode: String): ThemeConfig? {
        val currentSpecificSkinTheme = loadSpecificSkinTheme(orgCode)
        if (null != currentSpecificSkinTheme) {
            // Makes sure the files are on disk, unpacking theme.zip if needed, before the parsed
            // theme is accepted.
            val themePath = getRemoteSkinPath(currentSpecificSkinTheme)
            if (!themePath.isNullOrEmpty()) {
                return currentSpecificSkinTheme
            }
        }
        return null
    }

    /**
     * 检查内置皮肤路径是否有效
     *
     * @param themeConfig 待验证的皮肤配置信息
     * @return {@code true} 表示路径有效；{@code false} 表示路径不存在，调用方应处理该失败结果。
     */
    private fun hasValidInnerSkin(themeConfig: ThemeConfig): Boolean {
        // Asset-backed check that may copy or unzip files as a side effect.
        val themePath = resolveInnerSkinPath(themeConfig)
        if (themePath.isNullOrEmpty()) {
            return false
        }
        return true
    }

    /**
     * 检查网络皮肤路径是否有效
     *
     * @param themeConfig 待验证的皮肤配置信息
     * @return {@code true} 表示路径有效；{@code false} 表示路径不存在，调用方应处理该失败结果。
     */
    private fun hasValidRemoteSkin(themeConfig: ThemeConfig): Boolean {
        // May unzip theme.zip as a side effect.
        val themePath = getRemoteSkinPath(themeConfig)
        if (themePath.isNullOrEmpty()) {
            return false
        }
        return true
    }

    /**
     * 获取当前应用的公司 ID，若未通过 [switchOrg] 设置，默认使用 [PersonalShareInfo] 中保存的值。
     */
    private fun getCurrentOrgCode(): String? {
        // The orgCode field is set only by switchOrg's changed branch, so until then the stored
        // org is read on each call.
        return orgCode ?: PersonalShareInfo.getInstance().getCurrentOrg(context)
    }

    /**
     * 获取缓存的远端皮肤包 本地路径
     * 本地数据不存在时尝试解压 zip，zip 缺失或解压失败则返回 null，否则返回缓存路径 skinThemePath
     */
    private fun getRemoteSkinPath(themeConfig: ThemeConfig): String? {
        val skinThemePath = getSkinThemeDataPath(themeConfig)
        // The existence of the data directory is the only check; its contents are not inspected.
        if (!isSkinDataLegal(themeConfig)) {
            val skinZipPath = getThemeZipPath(themeConfig)
            if (FileUtil.isFileExist(skinZipPath)) {
                val ret = runCatching {
                    // A thrown exception during unpacking turns into a null result.
                    ZipUtil.unzip(skinZipPath, getSkinThemeDataPath(themeConfig), true)
                }.isSuccess
                if (!ret) {
                    return null
                }
                return skinThemePath
            }
            return null
        } else {
            return skinThemePath
        }
    }

    /**
     * 获取缓存的内置包,提供默认皮肤包
     * 本地数据不存在时，尝试从内置资源拷贝或解压到 SD 卡，失败返回 null，否则返回缓存路径 skinThemePath
     */
    private fun resolveInnerSkinPath(themeConfig: ThemeConfig): String? {
        val currentSkinPath = getSkinThemeDataPath(themeConfig)
        LogUtil2.log(TAG, "getInnerSkinPathAndCheckData   skinThemePath  : $currentSkinPath")

        if (!isSkinDataLegal(themeConfig)) {
            // In DEBUG mode the unpacked theme folder in the assets is copied; otherwise a
            // theme.zip is used.
            if (SKIN_MODE_DEBUG == skinMode) {
                LogUtil2.log(TAG, "getInnerSkinPathAndCheckData   MODE_DEBUG")
                return copyAssetSkinPath(themeConfig, currentSkinPath)
            }
            return resolveZippedSkinPath(themeConfig, currentSkinPath)
        } else {
            return currentSkinPath
        }
    }

    private fun resolveZippedSkinPath(
        themeConfig: ThemeConfig,
        currentSkinPath: String
    ): String? {
        val skinZipPath = getThemeZipPath(themeConfig)
        // Prefers a zip already at the theme's zip path. Only without one is theme.zip copied from
        // skin-theme/<theme>/ in the assets to that same path and then unpacked.
        return if (FileUtil.isFileExist(skinZipPath)) {
            //本地包内皮肤，缺失 path, 解压 zip
            val unZipSuccess = runCatching {
                ZipUtil.unzip(skinZipPath, getSkinThemeDataPath(themeConfig), true)
            }.isSuccess

            // Null when unzip fails, otherwise the data path.
            unZipSuccess.takeIf { success -> success }?.let {
                currentSkinPath
            }
        } else {
            val assetsZipPath = "skin-theme/${themeConfig.theme}/"
            val gInnerZipExist = FileUtil.isAssetsFileExist(context, assetsZipPath, "theme.zip")
            if (gInnerZipExist) {
                FileUtil.copyAssetsToSdCard(
                    context, "${assetsZipPath}theme.zip",
                    getThemeZipPath(themeConfig)
                )
                val unZipSuccess = runCatching {
                    // skinZipPath and getThemeZipPath name the same file, so this unpacks the copy
                    // just made.
                    ZipUtil.unzip(skinZipPath, getSkinThemeDataPath(themeConfig), true)
                }.isSuccess
                if (!unZipSuccess) {
                    return null
                }
                currentSkinPath
            } else {
                null
            }
        }
    }

    /**
     * 从应用 assets 目录复制默认皮肤资源到 SD 卡。
     * 若 assets 中不存在对应的皮肤目录则返回 null。
     */
    private fun copyAssetSkinPath(
        themeConfig: ThemeConfig,
        currentSkinPath: String
    ):
            String? {
        // The asset folder is named after the theme field; for example, theme "default" copies
        // skin-theme/default/theme into the data directory.
        val currentSkinThemePath = "skin-theme/${themeConfig.theme}"
        LogUtil2.log(
            TAG,
            "getInnerSkinPathAndCheckData   assetsDataParentPath $currentSkinThemePath   isExist : ${
                FileUtil.isAssetsFileExist(
                    context, currentSkinThemePath, "theme"
                )
            }"
        )
        return if (FileUtil.isAssetsFileExist(context, currentSkinThemePath, "theme")) {
            LogUtil2.log(
                TAG,
                "getInnerSkinPathAndCheckData   start copyAssetsToSdCard  currentSkinThemePath : $currentSkinPath    getSkinThemePath(currentSkinThemeHandling) : ${
                    getSkinThemeDataPath(
                        themeConfig
                    )
                } "
            )

            // The data path is returned once the asset folder exists; the copy call's outcome does
            // not change it.
            FileUtil.copyAssetsToSdCard(
                context, "$currentSkinThemePath/theme",
                getSkinThemeDataPath(themeConfig)
            )
            currentSkinPath
        } else {
            null
        }
    }

    /**
     * 判断指定皮肤配置的数据目录是否存在。
     * @param themeConfig 皮肤配置实例，可为空。
     * @return true 表示数据存在；false 表示缺失或未提供。
     */
    private fun isSkinDataLegal(themeConfig: SkinThemeSource?): Boolean {
        // A null config counts as missing, which keeps refreshCurrentSkinTheme re-resolving while
        // no theme is chosen.
        return if (themeConfig == null) {
            false
        } else FileUtil.isFileExist(getSkinThemeDataPath(themeConfig))
    }

    /**
     * 根据主题配置构造皮肤根目录路径。
     * @param themeConfig 皮肤配置实例。
     * @return 拼接完成的皮肤根目录绝对路径。
     */
    private fun getSkinThemeRootPath(themeConfig: SkinThemeSource): String {
        // Plain concatenation; no separator is added between root and dirName.
        return skinRootDirPath + themeConfig.dirName
    }

    private fun getSkinThemeDataPath(themeConfig: SkinThemeSource): String {
        // For example, root "r/" and dirName "x/" give "r/x/data/theme/".
        return getSkinThemeRootPath(themeConfig) + SKIN_ROOT_PATH
    }

    /**
     * 构建皮肤图片资源路径。
     * @param themeConfig 皮肤配置实例。
     * @return 对应的图片目录路径（以分隔符结尾）。
     */
    private fun getImgPath(themeConfig: SkinThemeSource): String {
        return getSkinThemeDataPath(themeConfig) + SKIN_THEME_IMG_PATH
    }

    /**
     * 获取主题 iconfont 定义文件的完整路径。
     * @param themeConfig 当前皮肤的主题配置实例。
     * @return iconfont definition 资源的绝对路径。
     */
    private fun getIconfontDefinitionPath(themeConfig: ThemeConfig): String {
        // Only called after hasIconfontDefinition passes; the theme's relative definition path is
        // appended to the data directory.
        return getSkinThemeDataPath(themeConfig) + themeConfig.iconfont?.nativeFontResource?.definition
    }

    /**
     * 获取主题 iconfont 字体文件的完整路径。
     * @param themeConfig 当前皮肤的主题配置实例。
     * @return iconfont 字体资源文件的绝对路径。
     */
    private fun getIconfontFilePath(themeConfig: ThemeConfig): String {
        return getSkinThemeDataPath(themeConfig) + themeConfig.iconfont?.nativeFontResource?.resource
    }

    /**
     * 获取主题 typeface 字体文件的完整路径。
     * @param themeConfig 当前皮肤的主题配置实例。
     * @return typeface 字体资源文件的绝对路径。
     */
    private fun getFontFilePath(themeConfig: ThemeConfig): String {
        return getSkinThemeDataPath(themeConfig) + themeConfig.font?.regularResource?.resource
    }

    private fun getThemeZipPath(themeConfig: SkinThemeSource): String {
        // The zip sits in the theme directory beside data/, for example "r/x/theme.zip".
        return getSkinThemeRootPath(themeConfig) + SKIN_THEME_ZIP_FILE_NAME
    }

    /**
     * 应用当前皮肤的字体资源。
     * 优先级：
     * 1. 校验主题 typeface 资源存在且有存储权限。
     * 2. 使用主题字体文件创建 Typeface。
     * 3. 更新到 [SkinFontCoreHandler] 供全局使用。
     *
     * @param themeConfig 当前皮肤的字体配置。
     */
    private fun loadSkinTypeface(themeConfig: ThemeConfig) {
        // Each guard returns silently, leaving whatever typeface the handler already had.
        if (!themeConfig.hasFontResource()) {
            return
        }
        if (!hasStoragePermission()) {
            return
        }
        val fontFilePath = getFontFilePath(themeConfig)
        if (!FileUtil.isFileExist(fontFilePath)) {
            return
        }
        val typeface = Typeface.createFromFile(fontFilePath)
        skinFontCoreHandlerSkin.setTypeface(typeface)
    }

    private fun loadIconfontTypeface() {
        // A failed load stays null and is retried on the next apply.
        if (null == iconfontTypeface) {
            iconfontTypeface = runCatching {
                ResourcesCompat.getFont(
                    IconicsHolder.applicationContext,
                    R.font.ui_iconfont
                )
            }.getOrNull()
        }
    }

    private fun loadIconfontDefinition() {
        if (null == iconfontDefinition) {
            // Runs only while no definition is held; collectGlyphIds is called on the parsed
            // result right away.
            val iconfontDefinitionStr = FileUtil.readAssetsFile(context, "ui_iconfont.json")
            iconfontDefinition =
                JsonUtils.fromJson(iconfontDefinitionStr, IconfontDefinition::class.java)
            iconfontDefinition?.collectGlyphIds()
        }
    }

    /**
     * 应用主题自带的 iconfont 字体。
     * 逻辑包括：
     * 1. 检查主题是否提供 iconfont 资源。
     * 2. 确保已获得存储权限。
     * 3. 使用字体文件创建 Typeface 并注册到 [IconFontProvider]。
     * @param themeConfig 当前皮肤的图标字体配置。
     */
    private fun loadSkinIconfontTypeface(
        themeConfig: ThemeConfig?, isInner: Boolean
    ) {
        if (themeConfig == null) {
            return
        }
        if (!themeConfig.hasNativeIconfont()) {
            return
        }
        if (!hasStoragePermission()) {
            return
        }
        val fontFilePath = getIconfontFilePath(themeConfig)
        if (!FileUtil.isFileExist(fontFilePath)) {
            return
        }
        val typeface = Typeface.createFromFile(fontFilePath)
        // The bundled default's font becomes the fallback; the current theme's font becomes the
        // primary typeface.
        if (isInner) {
            skinIconfontCoreHandler.setFallbackTypeface(typeface)
        } else {
            skinIconfontCoreHandler.setTypeface(typeface)
        }
    }

    /**
     * 应用主题自带的 Iconfont 字体定义文件。
     */
    private fun loadSkinIconfontDefinition(
        themeConfig: ThemeConfig?,
        isInner: Boolean
    ) {
        if (themeConfig == null) {
            return
        }
        if (!themeConfig.hasIconfontDefinition()) {
            return
        }
        if (!hasStoragePermission()) {
            return
        }
        val fontFilePath = getIconfontDefinitionPath(themeConfig)
        if (!FileUtil.isFileExist(fontFilePath)) {
            return
        }
        val iconfontDefinition: IconfontDefinition? = FileUtil.readFile(fontFilePath).let { buffer ->
            val content = String(buffer, StandardCharsets.UTF_8)
            JsonUtils.fromJson(content, IconfontDefinition::class.java)
        }
        iconfontDefinition?.collectGlyphIds()
        // The bundled default's definition goes to addSkinListener and the current theme's to
        // removeSkinListener. The definition may be null when the JSON does not parse.
        if (isInner) {
            skinIconfontCoreHandler.addSkinListener(iconfontDefinition)
        } else {
            skinIconfontCoreHandler.removeSkinListener(iconfontDefinition)
        }
    }

    private fun clearCachedThemes() {
        // Leaves the dark slots, specificOrgCode and currentSkinTheme untouched. Because
        // darkInnerSkinTheme stays set, ensureInnerDefaultThemes does not re-read or re-patch it.
        defaultInnerSkinTheme = null
        defaultSkinTheme = null
        specificSkinTheme = null
        specificDarkSkinTheme = null
    }

    private fun pickDarkSkinTheme(currentThemeConfig: ThemeConfig?): ThemeConfig? {
        // Both a dark block and enabled == true are required; a null enabled counts as off.
        if (null == currentThemeConfig?.dark || true != currentThemeConfig.dark?.enabled) {
            return null
        }

        // specific dark -> default dark -> inner dark
        val theme = if (isSkinDataLegal(specificDarkSkinTheme)) specificDarkSkinTheme
        else if (isSkinDataLegal(defaultDarkSkinTheme)) defaultDarkSkinTheme
        else if (isSkinDataLegal(darkInnerSkinTheme)) darkInnerSkinTheme
        else null

        // A candidate counts only if its data directory exists, so a dark theme whose files are
        // not on disk is skipped.
        return theme
    }

    private fun resolveSkinTheme(orgCode: String): ThemeConfig? {
        val currentSpecificSkinTheme = loadSkinThemeForOrg(orgCode)

        // The dark variant is tried only when ThemeModeHelper reports dark; if none qualifies, the
        // light theme is kept.
        if (ThemeModeHelper.isDarkTheme()) {
            val nightModeSkin = pickDarkSkinTheme(currentSpecificSkinTheme)
            if (nightModeSkin != null) {
                return nightModeSkin
            }
        }
        return currentSpecificSkinTheme
    }


    /**
     * 加载默认皮肤配置对象，并构建其资源路径。
     * @return 构建后的 [ThemeConfig]；若加载失败则返回 null。
     */
    private fun chooseDefaultSkinTheme(): ThemeConfig? {
        //step1 : 获取网路默认配置信息
        val remoteDefaultSkinTheme = getRemoteDefaultTheme()
        //step2 : 获取本地包含默认配置信息
        val innerDefaultSkinTheme = getInnerDefaultTheme()

        LogUtil2.log(TAG, "remoteDefaultSkinTheme?.version : ${remoteDefaultSkinTheme?.version}")
        LogUtil2.log(TAG, "innerDefaultSkinTheme?.version : ${innerDefaultSkinTheme?.version}")
        //step3: 比较 网络皮肤 && 本地皮肤
        return if ((remoteDefaultSkinTheme?.version ?: 0) > (innerDefaultSkinTheme?.version
                ?: 0)
        ) {
            // Remote wins only when strictly newer, with a null version counting as 0: remote 3
            // against bundled 2 takes this branch, 2 against 2 takes the bundled one. If the
            // remote files cannot be found or unpacked, this returns null without trying the
            // bundled theme.
            getValidRemoteDefaultTheme()
        } else {
            getValidInnerDefaultTheme()
        }
    }

    private fun getValidRemoteDefaultTheme(): ThemeConfig? {
        // Reuses the defaultSkinTheme cached by the earlier call in chooseDefaultSkinTheme.
        val response = getRemoteDefaultTheme()
        if (null != response) {
            val hasValidRemoteSkin = hasValidRemoteSkin(response)
            if (hasValidRemoteSkin) {
                return response
            }
        }
        return null
    }

    private fun getRemoteDefaultTheme(): ThemeConfig? {
        // Same two steps as loadSpecificSkinTheme, but reading the personal default instead of the
        // org response.
        if (defaultSkinTheme == null) {
            val defaultSkinThemeInfo =
                PersonalShareInfo.getInstance().getDefaultSkinThemeInfo(context) ?: return null
            // Passing null leaves specificOrgCode unchanged.
            val ret = loadRemoteTheme(null, defaultSkinThemeInfo)
            if (ret) {
                return defaultSkinTheme
            }

            //step2: 从本地保存的皮肤包中获取皮肤资源并更新
            val skinZipPath = getThemeZipPath(defaultSkinThemeInfo)
            if (FileUtil.isFileExist(skinZipPath)) {
                val unZipPath = getSkinThemeDataPath(defaultSkinThemeInfo)
                runCatching {
                    ZipUtil.unzip(skinZipPath, unZipPath, true)
                }.getOrElse {
                    return null
                }

                return if (loadRemoteTheme(null, defaultSkinThemeInfo)) {
                    defaultSkinTheme
                } else {
                    null
                }
            }
        }
        return defaultSkinTheme
    }

    private fun getValidInnerDefaultTheme(): ThemeConfig? {
        val response = getInnerDefaultTheme()
        if (response != null) {
            val hasValidInnerSkin = hasValidInnerSkin(response)
            if (hasValidInnerSkin) {
                return response
            }
        }
        return null
    }

    /**
     * 获取默认皮肤配置对象。
     * 若首次调用则从资源目录加载 theme.json 并生成配置。
     */
    private fun getInnerDefaultTheme(): ThemeConfig? {
        ensureInnerDefaultThemes()
        return defaultInnerSkinTheme
    }

    private fun ensureInnerDefaultThemes() {
        if (defaultInnerSkinTheme == null) {
            val defaultSkinJsonFile =
                "skin-theme/default/theme/$INNER_THEME_JSON_FILE"
            defaultInnerSkinTheme =
                JsonUtils.fromJson(FileUtil.readAssetsFile(context, defaultSkinJsonFile), ThemeConfig::class.java)
        }
        if (darkInnerSkinTheme == null) {
            val darkDefaultSkinJsonFile =
                "skin-theme/default/theme/$DARK_INNER_THEME_JSON_FILE"
            darkInnerSkinTheme = JsonUtils.fromJson(
                FileUtil.readAssetsFile(context, darkDefaultSkinJsonFile),
                ThemeConfig::class.java
            )
            // defaultInnerDarkSkinTheme load -> 信息不完整 ->  patch with innerDefaultSkinTheme
            defaultInnerSkinTheme?.let {
                // Runs only when the dark entry is first read; if the light default failed to
                // parse, the dark one keeps its own values.
                darkInnerSkinTheme?.also { darkInnerSkinTheme ->
                    darkInnerSkinTheme.version = it.version
                }
                darkInnerSkinTheme?.theme = it.theme
            }
        }
    }


    /**
     * 判断当前是否已加载可用皮肤。
     * @return true 表示皮肤路径存在；false 表示尚未应用任何皮肤。
     */
    fun isSkinLoaded(): Boolean {
        // Public, and like getCurrentSkinPath it may resolve the theme on the calling thread.
        val currentSkinPath = getCurrentSkinPath()
        return currentSkinPath.isNullOrEmpty().not()
    }

    /**
     * 在子线程中统一触发皮肤资源的应用，之后执行指定任务。
     */
    private fun async(r: (() -> Unit)? = null) {
        ExecutorHolder.getThreadPool().execute {
            // The apply runs first, then the caller's task, both on the same pool thread.
            applyLoadedSkin()
            r?.invoke()
        }
    }

    private const val SKIN_MODE_DEBUG = "DEBUG"

    /**
     * Each theme unpacks into root + dirName + data/theme/.
     */
    private const val SKIN_ROOT_PATH = "data/theme/"

    private const val SKIN_THEME_IMG_PATH = "img/"

    private const val SKIN_THEME_ZIP_FILE_NAME = "theme.zip"

    private const val INNER_THEME_JSON_FILE = "theme.json"

    /**
     * Looked up beside theme.json, both in unpacked packages and in the bundled default asset
     * folder.
     */
    private const val DARK_INNER_THEME_JSON_FILE = "dark_theme.json"

    private const val TAG = "w6sSkinTheme"
}
