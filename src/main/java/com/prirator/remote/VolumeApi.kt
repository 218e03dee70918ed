/*
 * Builds the full request URLs for the document volume service, covering roles, settings, items,
 * histories, search, trash, favorites, downloads and the OnlyOffice editor. Most public methods
 * follow one path: they build a relative path and query from a DocRequest or DocTransfer, pass it
 * to an inherited buildApiUrl* helper, and then fill in the access token with String.format
 * through one of the two private token helpers. The query helpers start their output with "?", so
 * every later parameter is appended with "&" after that output. getDownloadUrlById and
 * getDownloadUrlByDigest attach the token by concatenation instead, and getOnlyOfficeUrl and
 * getMediaDownloadUrl start from other base URLs. The class keeps no state beyond its one shared
 * instance, so calls can come in any order.
 */
package com.prirator.remote

import android.app.Activity
import org.apache.commons.lang3.text.StrBuilder
import android.text.TextUtils
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.w6s.AppContextHolder
import com.prirator.api.request.DocRequest
import com.prirator.model.DocTransfer
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * The private constructor and the companion's eagerly created instance keep a single object.
 * Extending UrlConstantManager gives it buildApiUrl, buildApiUrlWithQuery and
 * buildApiUrlWithoutToken.
 */
class VolumeApi private constructor() : UrlConstantManager() {
    companion object {
        // 单例实例
        private val instance = VolumeApi()

        /**
         * Returns the same object as getInstance below, so either accessor may be used.
         */
        fun sharedInstance(): VolumeApi = instance

        fun getInstance(): VolumeApi = instance
    }
    /**
     * 获取带 access_token 的 URL
     */
    private fun formatUrlWithActivityToken(url: String, context: Activity?): String {
        // The token is looked up by the Activity, not by a user identity. String.format then puts
        // it into the first format specifier of url. If url has no specifier, the token is
        // dropped. A literal % not written as %% can make format throw or misread it, so nothing
        // placed in url before this call may carry raw percent signs.
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        return String.format(url, accessToken)
    }

    /**
     * 获取带 access_token 的 URL
     */
    private fun formatUrlWithRequestToken(url: String, request: DocRequest?): String {
        // Works like formatUrlWithActivityToken, but the token is chosen by request.userIdentity.
        // With a null request, the safe call passes a null identity on to getLoginUserAccessToken.
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(request?.userIdentity)
        return String.format(url, accessToken)
    }

    /**
     * 构建 volume 相关的查询参数
     */
    private fun buildVolumeQuery(request: DocRequest?): String {
        // Always yields "?volume_type=X&owner_code=Y", starting with "?", so it must follow a path
        // that has no query yet. A null request or null field is appended as the text "null". For
        // example, a null request gives "?volume_type=null&owner_code=null".
        return StringBuilder()
            .append("?volume_type=").append(request?.volumeType)
            .append("&owner_code=").append(request?.ownerCode)
            .toString()
    }

    /**
     * 构建 volume 相关的查询参数
     */
    private fun buildOwnerQuery(volumeType: String?, ownerCode: String?): String {
        // Produces the same query as buildVolumeQuery, but from loose values. It is used where the
        // source is a DocTransfer rather than a DocRequest.
        return StringBuilder()
            .append("?volume_type=").append(volumeType)
            .append("&owner_code=").append(ownerCode)
            .toString()
    }

    /**
     * 获取权限角色配置 URL
     */
    fun getRoleUrl(request: DocRequest): String {
        // Example: volumeId "v1", volumeType "team" and ownerCode "o9" give
        // "volumes/v1/role?volume_type=team&owner_code=o9" before the inherited builder and the
        // token are applied. StrBuilder and StringBuilder are used interchangeably in this class;
        // both only concatenate.
        val path = "volumes/${request.volumeId}/role"
        val url = buildApiUrlWithQuery(StrBuilder(path)
            .append(buildVolumeQuery(request))
            .toString())

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取指定角色的权限配置 URL
     */
    fun getRoleViewUrl(request: DocRequest): String {
        val path = "volumes/${request.volumeId}/role-view"
        // role_id comes after the volume query, so it starts with "&".
        val url = buildApiUrlWithQuery(StrBuilder(path)
            .append(buildVolumeQuery(request))
            .append("&role_id=${request.roleId}")
            .toString())

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取所有角色配置 URL
     */
    fun getRolesUrl(request: DocRequest): String {
        val path = "volumes/${request.volumeId}/roles"
        val url = buildApiUrlWithQuery(StrBuilder(path)
            .append(buildVolumeQuery(request))
            .toString())

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取卷配置 URL
     */
    fun getSettingsUrl(request: DocRequest): String {
        // owner_code is the only parameter here, so the "?" is written inline instead of through
        // buildVolumeQuery.
        val path = "volumes/settings?owner_code=${request.ownerCode}"
        val url = buildApiUrlWithQuery(path)

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取共享项目列表 URL
     */
    fun getShareItemsUrl(request: DocRequest): String {
        // There is no query string, so the plain buildApiUrl is used instead of
        // buildApiUrlWithQuery. getFavoritesUrl and getTransferUrl do the same.
        val path = "volumes/share-items"
        val url = buildApiUrl(path)

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取卷条目 URL
     */
    fun getVolumeItemUrl(request: DocRequest): String {
        val path = "volumes/${request.volumeId}"
        // ops and is_dir are inserted through string templates, so a null value becomes the text
        // "null".
        val url = buildApiUrlWithQuery(StringBuilder(path)
            .append(buildVolumeQuery(request))
            .append("&ops=${request.ops}")
            .append("&is_dir=${request.isDir}")
            .toString())

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取版本历史 URL
     */
    fun getHistoryUrl(request: DocRequest, historyId: String): String {
        // historyId is a separate argument, not a request field. volumeId and itemId both go into
        // the path ahead of it.
        val path = "volumes/${request.volumeId}/${request.itemId}/histories/$historyId"
        val url = buildApiUrlWithQuery(StrBuilder(path)
            .append(buildVolumeQuery(request))
            .append("&ops=${request.ops}")
            .toString())

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取收藏目录 URL
     */
    fun getFavoritesUrl(request: DocRequest): String {
        val path = "volumes/favorites"
        val url = buildApiUrl(path)

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取文档条目详情 URL
     */
    fun getItemUrl(request: DocRequest): String {
        // Item detail URL: the path carries volumeId and itemId, followed only by the volume
        // query.
        val path = "volumes/${request.volumeId}/${request.itemId}"
        val url = buildApiUrlWithQuery(StringBuilder(path)
            .append(buildVolumeQuery(request))
            .toString())

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 搜索 URL
     */
    fun getSearchUrl(request: DocRequest, keyword: String, isGlobal: Boolean): String {
        val path = "volumes/${request.volumeId}"
        // The keyword is percent-encoded as UTF-8, and then every % is doubled because the
        // finished url passes through String.format. Example: "中" encodes to "%E4%B8%AD", becomes
        // "%%E4%%B8%%AD" here, and format turns it back into "%E4%B8%AD". A space encodes to "+",
        // which needs no escape.
        var url = buildApiUrlWithQuery(StrBuilder(path)
            .append(buildVolumeQuery(request))
            .append("&kw=${URLEncoder.encode(keyword, "UTF-8").replace("%", "%%")}")
            .append("&global=${if (isGlobal) "true" else "false"}")
            .toString())

        // parent_id is optional and added only when non-empty. It is appended to what
        // buildApiUrlWithQuery returned, so it lands after anything that call adds.
        if (!TextUtils.isEmpty(request.parentId)) {
            url += "&parent_id=${request.parentId}"
        }

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 回滚到指定版本 URL
     */
    fun getRollbackUrl(request: DocRequest): String {
        val path = "volumes/${request.volumeId}/${request.itemId}/rollback"
        val url = buildApiUrlWithQuery(StrBuilder(path)
            .append(buildVolumeQuery(request))
            .toString())

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 根据项目 ID 获取下载链接
     */
    fun getDownloadUrlById(context: Activity?, docTransfer: DocTransfer): String {
        val path = "volumes/${docTransfer.volumeId}/${docTransfer.itemId}"
        // Uses buildApiUrlWithoutToken and adds the token below by plain concatenation, not
        // String.format, so the encoded file_name keeps its single % signs. type=id goes with the
        // itemId in the path, while getDownloadUrlByDigest sends type=digest with fileSum.
        var url = buildApiUrlWithoutToken(StringBuilder(path)
            .append(buildOwnerQuery(docTransfer.volumeType, docTransfer.ownerCode))
            .append("&type=id")
            .append("&file_name=${URLEncoder.encode(docTransfer.fileName, "UTF-8")}")
            .append("&file_size=${docTransfer.fileSize}")
            .toString())

        // The optional parent_id is added before the token, so access_token is always the last
        // parameter.
        if (!TextUtils.isEmpty(docTransfer.parentId)) {
            url += "&parent_id=${docTransfer.parentId}"
        }

        // The token is keyed by the Activity, as in formatUrlWithActivityToken.
        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        return "$url&access_token=$accessToken"
    }

    /**
     * 获取项目权限 URL
     */
    fun getItemAuthorizationUrl(request: DocRequest): String {
        // Item-level form of getAuthorizationUrl: same query and ops, with itemId added to the
        // path.
        val path = "volumes/${request.volumeId}/${request.itemId}/authorization"
        val url = buildApiUrlWithQuery(StrBuilder(path)
            .append(buildVolumeQuery(request))
            .append("&ops=${request.ops}")
            .toString())

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取权限 URL
     */
    fun getAuthorizationUrl(request: DocRequest): String {
        val path = "volumes/${request.volumeId}/authorization"
        val url = buildApiUrlWithQuery(StrBuilder(path)
            .append(buildVolumeQuery(request))
            .append("&ops=${request.ops}")
            .toString())

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 根据文件 Digest 获取下载链接
     */
    fun getDownloadUrlByDigest(context: Activity?, docTransfer: DocTransfer): String {
        // Same steps as getDownloadUrlById, but the path segment is the file's fileSum and type is
        // "digest".
        val path = "volumes/${docTransfer.volumeId}/${docTransfer.fileSum}"
        var url = buildApiUrlWithoutToken(StringBuilder(path)
            .append(buildOwnerQuery(docTransfer.volumeType, docTransfer.ownerCode))
            .append("&type=digest")
            .append("&file_name=${URLEncoder.encode(docTransfer.fileName, "UTF-8")}")
            .append("&file_size=${docTransfer.fileSize}")
            .toString())

        if (!TextUtils.isEmpty(docTransfer.parentId)) {
            url += "&parent_id=${docTransfer.parentId}"
        }

        val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        return "$url&access_token=$accessToken"
    }

    /**
     * 删除文件/文件夹 URL
     */
    fun getDeleteUrl(request: DocRequest): String {
        // The volume query follows a fixed "delete" segment. Which items to delete does not appear
        // in this URL.
        val path = "volumes/${request.volumeId}/delete"
        val url = buildApiUrlWithQuery(StrBuilder(path)
            .append(buildVolumeQuery(request))
            .toString())

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取条目操作 URL
     */
    fun getOperationUrl(request: DocRequest?): String {
        // Accepts a null request. In that case each safe call yields null, and the path reads
        // "volumes/null/null?volume_type=null&owner_code=null&ops=null". The query is built inline
        // in the path string, so the StringBuilder here only copies it.
        val path = "volumes/${request?.volumeId}/${request?.itemId}${buildVolumeQuery(request)}&ops=${request?.ops}"
        val url = buildApiUrlWithQuery(StringBuilder(path).toString())

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取回收站项目 URL
     */
    fun getTrashUrl(request: DocRequest): String {
        // itemId is a path segment under trashes, and owner_code is the only query parameter.
        val path = "volumes/trashes/${request.itemId}?owner_code=${request.ownerCode}"
        val url = buildApiUrlWithQuery(path)

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取卷操作 URL
     */
    fun getVolumeOpsUrl(request: DocRequest): String {
        // Same as getVolumeItemUrl without the is_dir parameter.
        val path = "volumes/${request.volumeId}"
        val url = buildApiUrlWithQuery(StringBuilder(path)
            .append(buildVolumeQuery(request))
            .append("&ops=${request.ops}")
            .toString())

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取转移 URL
     */
    fun getTransferUrl(request: DocRequest): String {
        val path = "volumes/${request.volumeId}/transfer"
        val url = buildApiUrl(path)

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取历史记录下载链接
     */
    fun getHistoryDownloadUrl(context: Activity?, request: DocTransfer, historyId: String): String {
        // Takes a DocTransfer, so the query comes from buildOwnerQuery, and ops is fixed to
        // "download".
        val path = "volumes/${request.volumeId}/${request.itemId}/histories/$historyId"
        val url = buildApiUrlWithQuery(StrBuilder(path)
            .append(buildOwnerQuery(request.volumeType, request.ownerCode))
            .append("&ops=download")
            .toString())

        // The token comes from the Activity, unlike getHistoryUrl, which uses the request's user
        // identity.
        return formatUrlWithActivityToken(url, context)
    }

    /**
     * 获取下载链接
     */
    fun getDownloadUrl(context: Activity?, docTransfer: DocTransfer): String {
        // Unlike the Id and Digest variants, this goes through buildApiUrlWithQuery and
        // String.format and sends no file name, size or parent.
        val path = "volumes/${docTransfer.volumeId}/${docTransfer.itemId}"
        val url = buildApiUrlWithQuery(StringBuilder(path)
            .append(buildOwnerQuery(docTransfer.volumeType, docTransfer.ownerCode))
            .toString())

        return formatUrlWithActivityToken(url, context)
    }

    /**
     * 获取所有角色配置 URL
     */
    fun getAllRolesUrl(request: DocRequest): String {
        // Owner-wide role list: unlike getRolesUrl, it has no volume in the path.
        val path = "volumes/roles?owner_code=${request.ownerCode}"
        val url = buildApiUrlWithQuery(path)

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取协作伙伴列表 URL
     */
    fun getAssociatesUrl(request: DocRequest): String {
        val path = "volumes/associates?owner_code=${request.ownerCode}"
        val url = buildApiUrlWithQuery(path)

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取版本历史列表 URL
     */
    fun getHistoriesUrl(request: DocRequest): String {
        // List form of getHistoryUrl: no history id and no ops.
        val path = "volumes/${request.volumeId}/${request.itemId}/histories"
        val url = buildApiUrlWithQuery(StrBuilder(path)
            .append(buildVolumeQuery(request))
            .toString())

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取 OnlyOffice URL
     */
    @Throws(UnsupportedEncodingException::class)
    fun getOnlyOfficeUrl(request: DocRequest, fileId: String): String {
        // 构建 OnlyOffice 基础 URL
        val loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(request.userIdentity)
        // "user_id=" follows the domain-setting value directly, so that value must already end
        // with a query separator such as "?" or "&". No access token is added. username, name,
        // file_name and file_download_url are URL-encoded, while the ids, types and file_type are
        // appended raw. URLEncoder.encode with a named charset declares
        // UnsupportedEncodingException, hence the @Throws.
        val url = StringBuilder(DomainSettingsManager.getInstance().getSettingValue("ONLY_OFFICE_BASE_URL"))
            .append("user_id=").append(loginUserBasic.userId)
            .append("&username=").append(URLEncoder.encode(loginUserBasic.username, "UTF-8"))
            .append("&name=").append(URLEncoder.encode(loginUserBasic.name, "UTF-8"))
            .append("&file_type=").append(request.fileType)
            .append("&file_id=").append(fileId)
            .append("&volume_id=").append(request.volumeId)
            .append("&volume_type=").append(request.volumeType)
            .append("&item_id=").append(request.itemId)
            .append("&file_name=").append(URLEncoder.encode(request.fileName, "UTF-8"))
            .append("&file_download_url=").append(URLEncoder.encode(request.fileDownloadUrl, "UTF-8"))
            .toString()

        return url
    }

    /**
     * 获取特定角色权限 URL
     */
    fun getItemRoleViewUrl(request: DocRequest): String {
        // Item-level counterpart of getRoleViewUrl, with itemId added to the path.
        val path = "volumes/${request.volumeId}/${request.itemId}/role-view"
        val url = buildApiUrlWithQuery(StrBuilder(path)
            .append(buildVolumeQuery(request))
            .append("&role_id=${request.roleId}")
            .toString())

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取所有角色权限 URL
     */
    fun getItemRolesUrl(request: DocRequest): String {
        // Item-level counterpart of getRolesUrl.
        val path = "volumes/${request.volumeId}/${request.itemId}/roles"
        val url = buildApiUrlWithQuery(StrBuilder(path)
            .append(buildVolumeQuery(request))
            .toString())

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取项目共享列表 URL
     */
    fun getItemShareItemsUrl(request: DocRequest): String {
        // Item-level share list, unlike the volume-wide getShareItemsUrl.
        val path = "volumes/${request.volumeId}/${request.itemId}/share-items"
        val url = buildApiUrlWithQuery(StrBuilder(path)
            .append(buildVolumeQuery(request))
            .toString())

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取回收站项目列表 URL
     */
    fun getTrashesUrl(request: DocRequest): String {
        // skip and limit page the trash list. All three parameters are written inline rather than
        // through buildVolumeQuery.
        val path = "volumes/trashes?skip=${request.skip}&limit=${request.limit}&owner_code=${request.ownerCode}"
        val url = buildApiUrlWithQuery(path)

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取目录下子文件和子文件夹 URL
     */
    fun getChildrenUrl(request: DocRequest): String {
        // limit and skip page the children after the volume query. Example: limit 20 and skip 40
        // give "...&limit=20&skip=40", the third page of 20.
        var url = buildApiUrlWithQuery(StrBuilder("volumes/${request.volumeId}")
            .append(buildVolumeQuery(request))
            .append("&limit=${request.limit}&skip=${request.skip}")
            .toString())

        // When parentId is empty, the parameter is left out entirely. A non-empty value is
        // appended after the builder output, as in getSearchUrl.
        if (!TextUtils.isEmpty(request.parentId)) {
            url += "&parent_id=${request.parentId}"
        }

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取过期项目 URL
     */
    fun getExpiringItemsUrl(request: DocRequest, expireTime: Long): String {
        // expireTime is written as the plain decimal form of the Long.
        val path = "volumes/expiring-items?expire_time=$expireTime&owner_code=${request.ownerCode}"
        val url = buildApiUrlWithQuery(path)

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取收藏目录列表 URL
     */
    fun getFavoritesPageUrl(request: DocRequest): String {
        // Paged counterpart of getFavoritesUrl: owner_code plus limit and skip.
        val path = "volumes/favorites?owner_code=${request.ownerCode}&limit=${request.limit}&skip=${request.skip}"
        val url = buildApiUrlWithQuery(path)

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取媒体资源下载链接
     */
    fun getMediaDownloadUrl(mediaId: String): String {
        // Stays "" unless both the login info and mediaId are present, so a blank id yields an
        // empty string and no lookup.
        var url = ""
        val login = LoginUserInfo.getInstance()
        if (login != null && !TextUtils.isEmpty(mediaId)) {
            // The template comes from UrlConstantManager.getInstance() rather than this object. It
            // takes two arguments in order: mediaId, then the token. The token is keyed by the
            // application context, so no Activity is needed.
            val urlTemplate = UrlConstantManager.getInstance().V2_getDownloadUrl()
            val accessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(AppContextHolder.getAppContext())
            url = String.format(urlTemplate, mediaId, accessToken)
        }

        return url
    }

    /**
     * 获取 OnlyOffice 回调 URL
     */
    fun getOnlyOfficeCallbackUrl(request: DocRequest, downloadId: String, fileId: String): String {
        // The domain id from AtworkConfig and downloadId are path segments, and fileId goes in the
        // id parameter.
        val domainId = AtworkConfig.DOMAIN_ID
        val path = "only-office-callback/$domainId/$downloadId?id=$fileId"
        val url = buildApiUrlWithQuery(path)

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取卷列表 URL
     */
    fun getVolumesUrl(request: DocRequest): String {
        // Root volume list, filtered only by owner_code.
        val path = "volumes?owner_code=${request.ownerCode}"
        val url = buildApiUrlWithQuery(path)

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取最近访问项目 URL
     */
    fun getRecentlyItemsUrl(request: DocRequest): String {
        // Recently used items, filtered only by owner_code.
        val path = "volumes/recently-items?owner_code=${request.ownerCode}"
        val url = buildApiUrlWithQuery(path)

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取项目角色配置 URL
     */
    fun getItemRoleUrl(request: DocRequest): String {
        val path = "volumes/${request.volumeId}/${request.itemId}/role"
        val url = buildApiUrlWithQuery(StringBuilder(path)
            .append(buildVolumeQuery(request))
            .toString())

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取共享项目列表 URL（按 owner_code）
     */
    fun getShareItemsRootUrl(request: DocRequest): String {
        // Unlike getShareItemsUrl, this variant sends owner_code and so uses buildApiUrlWithQuery.
        val path = "volumes/share-items?owner_code=${request.ownerCode}"
        val url = buildApiUrlWithQuery(path)

        return formatUrlWithRequestToken(url, request)
    }

    /**
     * 获取目录详情 URL
     */
    fun getInfoUrl(request: DocRequest): String {
        // Directory details: the volume query follows the fixed "info" segment.
        val path = "volumes/${request.volumeId}/info"
        val url = buildApiUrlWithQuery(StringBuilder(path)
            .append(buildVolumeQuery(request))
            .toString())

        return formatUrlWithRequestToken(url, request)
    }
}
