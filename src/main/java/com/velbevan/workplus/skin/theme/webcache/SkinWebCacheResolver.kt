/*
 * Redirects web resource URLs to skin files, and init must supply the context first. isSkinned
 * flags URLs that contain any of four markers, ignoring case. mapResourceName turns such a URL
 * into a content URL served by the app's skin web cache provider when the current skin directory
 * holds the file. Unskinned URLs, and those whose file is missing, come back unchanged.
 */
package com.velbevan.workplus.skin.theme.webcache

import android.content.Context
import android.webkit.URLUtil
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil2
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.mode.ThemeModeHelper
import java.io.File

internal class SkinWebCacheResolver : SkinThemeWebHandler {

    private lateinit var context: Context

    override fun init(context: Context) {
        this.context = context
    }

    override fun isSkinned(resourceUrl: String): Boolean {
        val name = URLUtil.guessFileName(resourceUrl, null, null)

        arrayOf("w6s_skin_dark_theme.css", "w6s_skin_theme.css", "w6s_local_theme=1", "reslocal://").forEach {
            if (resourceUrl.contains(it, true)) {
                return true
            }
        }

        return false
    }

    override fun mapResourceName(resourceUrl: String): String {
        return resolveResourceUrl(resourceUrl)
    }

    private fun resolveResourceUrl(resourceUrl: String): String {
        var resolvedUrl = resourceUrl

        if (isSkinned(resourceUrl)) {


            val resourceName = URLUtil.guessFileName(resourceUrl, null, null)
            var requestFileName = resourceName
            // In dark mode the light stylesheet is swapped for the dark one, e.g. a URL ending in
            // w6s_skin_theme.css looks up w6s_skin_dark_theme.css in the skin path.
            if ("w6s_skin_theme.css" == resourceName) {
                if (ThemeModeHelper.isDarkTheme()) {
                    requestFileName = "w6s_skin_dark_theme.css"
                }
            }

            val skinResourcePath = SkinThemeManager.getCurrentSkinPath() + requestFileName
            LogUtil2.log("WebCacheContentProvider", "getUrlResourceMatchName resourcePath : $skinResourcePath")

            if (FileUtil.isExist(skinResourcePath)) {
                resolvedUrl = "content://${AppInfoUtil.getPackageName(context)}.skinThemeWebCacheProvider${File.separator}$requestFileName"
                LogUtil2.log("WebCacheContentProvider", "getUrlResourceMatchName matchName : $resolvedUrl")
            }
        }

        return resolvedUrl
    }



}
