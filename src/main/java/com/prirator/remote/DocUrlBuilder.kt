package com.prirator.remote

import com.prirator.api.request.DocRequest

/**
 * The URLs DocHttpClient calls, each the docs center endpoint VolumeApi builds for that call.
 */
class DocUrlBuilder private constructor() {

    companion object {
        private val shared = DocUrlBuilder()
        fun getInstance() = shared
    }

    private val api get() = VolumeApi.sharedInstance()

    /** The item with the acl the caller holds on it. */
    fun getFileInfoUrl(request: DocRequest) = api.getItemRoleUrl(request)

    /** Who holds which role in the volume (the role-views screen of a volume). */
    fun getDocDetailUrl(request: DocRequest) = api.getRoleViewUrl(request)

    /** The roles members can hold on the item. */
    fun getDocVersionUrl(request: DocRequest) = api.getItemRolesUrl(request)

    /** The settings of the volumes (which kinds are shown). */
    fun getDocShareUrl(request: DocRequest) = api.getSettingsUrl(request)

    /** The org's volumes (GET), or a new share space in them (POST). */
    fun getDocFolderUrl(request: DocRequest) = api.getVolumesUrl(request)

    /** Makes a share link overdue. */
    fun getDocUploadUrl(request: DocRequest) = api.getShareItemsUrl(request)

    /** Creates an item in the volume (request.operation "create"). */
    fun getDocCopyUrl(request: DocRequest) = api.getVolumeOpsUrl(request)

    fun getDocHistoryUrl(request: DocRequest, historyId: String) = api.getHistoryUrl(request, historyId)

    fun getDocMoveUrl(request: DocRequest) = api.getFavoritesUrl(request)

    fun getDocRenameUrl(request: DocRequest) = api.getOperationUrl(request)

    /** One trashed item: DELETE removes it for good, POST puts it back. */
    fun getDocOperationUrl(request: DocRequest) = api.getTrashUrl(request)

    fun getSearchUrl(request: DocRequest, keyword: String, bySearch: Boolean) = api.getSearchUrl(request, keyword, bySearch)

    /** Sets a history version as the latest. */
    fun getDocFavoriteUrl(request: DocRequest) = api.getRollbackUrl(request)

    /** Adds, removes or resets (request.operation) members' roles on the item, or on the volume. */
    fun getCheckDocRoleUrl(request: DocRequest) = api.getItemAuthorizationUrl(request)

    fun getCheckRoleUrl(request: DocRequest) = api.getAuthorizationUrl(request)

    /** Star (favorite) ops on an item, or the volume's own ops (delete) when no item is named. */
    fun getDocStarUrl(request: DocRequest) = if (request.itemId.isEmpty()) api.getDeleteUrl(request) else api.getFavoritesUrl(request)

    /** An operation (request.operation) on the item. */
    fun getDocItemsUrl(request: DocRequest?) = api.getOperationUrl(request)

    /** An operation (request.operation) on the item, or on the volume when no item is named. */
    fun getDocRecycleUrl(request: DocRequest) = if (request.itemId.isEmpty()) api.getVolumeOpsUrl(request) else api.getOperationUrl(request)

    fun getDocLockUrl(request: DocRequest) = api.getItemAuthorizationUrl(request)

    /** Moves the user's own docs into the org the body's owner_code names; the address takes the user's employee there. */
    fun getDocMigrateUrl(request: DocRequest) = api.getTransferUrl(request.apply { if (volumeId.isEmpty()) volumeId = employeeId })

    /** The roles members can be given in the org. */
    fun getDocSyncUrl(request: DocRequest) = api.getAllRolesUrl(request)

    /** The volumes associated with the org. */
    fun getDocTrashUrl(request: DocRequest) = api.getAssociatesUrl(request)

    /** An item's versions. */
    fun getDocListUrl(request: DocRequest) = api.getHistoriesUrl(request)

    /** The item with the acl the caller holds on it. */
    fun getDocTagsUrl(request: DocRequest) = api.getItemRoleUrl(request)

    /** One page (request.skip/limit, or offset/pageSize) of a folder's items. */
    fun getDocsRequestUrl(request: DocRequest): String {
        request.skip = request.offset
        request.limit = request.pageSize
        return api.getChildrenUrl(request)
    }

    /** Who holds which role on the item. */
    fun getDocStatusUrl(request: DocRequest) = api.getItemRoleViewUrl(request)

    /** The roles members can hold on the volume. */
    fun getDocFavoritesUrl(request: DocRequest) = api.getRolesUrl(request)

    /** The trashed items (request.type "trash"). */
    fun getCollectionsUrl(request: DocRequest) = api.getTrashesUrl(request)

    fun getDocCollectionsUrl(request: DocRequest) = api.getItemShareItemsUrl(request)

    /** The items expiring by expireTime. */
    fun getDocByVolumeUrl(request: DocRequest, expireTime: Long) = api.getExpiringItemsUrl(request, expireTime)

    /** The favorites (request.type "favorite"). */
    fun getRecentCollectionsUrl(request: DocRequest) = api.getFavoritesPageUrl(request)

    /** The recently used items (request.type "recently_usage"). */
    fun getCollectionsRawUrl(request: DocRequest) = api.getRecentlyItemsUrl(request)

    /** All share links the owner made. */
    fun getDocLinksUrl(request: DocRequest) = api.getShareItemsRootUrl(request)

    /** The volume's info (watermark, read-only, share limits). */
    fun getDocCommentsUrl(request: DocRequest) = api.getInfoUrl(request)
}
