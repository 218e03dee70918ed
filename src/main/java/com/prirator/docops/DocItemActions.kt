/*
 * Gathers the actions a document item offers in the docs center. Each action either starts another
 * screen by class name through ActivityLauncher, with extras built from a DocShower, or passes a
 * DocRequest to a repository taken from RepositoryManager inside the caller's lifecycle coroutine
 * scope. Repository work runs on Dispatchers.IO. Actions that end in a toast or a screen launch
 * are launched on Main and switch to IO only for the fetch. showMoreDialog ties the actions
 * together: MoreMenuListener maps the picked label back to one of these functions. Several actions
 * write operation, itemId or finishAfterDelete into the caller's DocRequest, so a request reused
 * across actions keeps the last values written.
 */
package com.prirator.docops

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.PopupListDialogFragment
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.w6s.AppContextHolder
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocRequest
import com.prirator.dao.DaoManager
import com.prirator.ui.BaseDocFragment
import com.prirator.fragment.listener.DocCenterCallback
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.remote.VolumeApi
import com.prirator.repository.BaseRepository
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocFavoriteListRepository
import com.prirator.repository.DocListRepository
import com.prirator.repository.RecentUseListRepository
import com.prirator.repository.RepositoryManager
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own. Every function takes its scope, context and request from the caller,
 * so nothing outlives a call except the coroutines it launches in the given lifecycle scope.
 */
object DocItemActions {

    /**
     * The DocShower is flattened into DocIntentParams, and the mode int travels beside it. The
     * more menu passes 2 for its copy entry and 3 for its move entry.
     */
    fun launchDocOps(context: Context?, docShower: DocShower, mode: Int) {
        val params = docShower.toDocIntentParams()
        val intent = Intent()
        intent.putExtra("INTENT_DOC_OPS_PARAMS", params)
        intent.putExtra("INTENT_MOVE_MODE", mode)
        ActivityLauncher.startActivity(
            context,
            "com.velbevan.workplus.module.docs_center.activity.DocOpsActivity",
            intent
        )
    }

    /**
     * Uses the repository registered under the favorites tag if there is one, otherwise a new
     * DocFavoriteListRepository built from this request. The cast below throws ClassCastException
     * if something of another type is registered under that tag.
     */
    fun addDocToFavorite(lifecycleScope: LifecycleCoroutineScope, request: DocRequest) {
        val repo = RepositoryManager.getInstance().getRepository(
            "FavoriteDocsRepositoryTag"
        ) ?: DocFavoriteListRepository(request)
        // Nothing is returned to the caller. The work is cancelled along with the lifecycle scope
        // if the owner is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            (repo as DocFavoriteListRepository).favoriteDocOps(
                request,
                "favorite"
            )
        }
    }

    /**
     * Writes operation and itemId into the caller's request before dispatching, so those values
     * stay on the request after this call.
     */
    fun addRecentDoc(
        lifecycleScope: LifecycleCoroutineScope,
        request: DocRequest,
        itemId: String
    ) {
        request.operation = "favorite"
        request.itemId = itemId
        val repo = RepositoryManager.getInstance().getRepository(
            "RecentDocsRepositoryTag"
        )
        // If nothing is registered under the recent tag, or the registered object is another type,
        // the call silently does nothing.
        if (repo is RecentUseListRepository) {
            lifecycleScope.launch(Dispatchers.IO) {
                repo.addRecentDoc(
                    request,
                    "recently_usage"
                )
            }
        }
    }

    /**
     * Deletion goes through the common repository with the request's operation set to trash. The
     * caller's request keeps that operation afterwards.
     */
    private fun deleteDocs(
        lifecycleScope: LifecycleCoroutineScope,
        context: Context,
        docRequest: DocRequest,
        docIds: ArrayList<String>?
    ) {
        docRequest.operation = "trash"
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                val result = RepositoryManager.getInstance().getCommonRepository()
                    .deleteDoc(context, docRequest, docIds)
                // The activity the request carries is finished only if the repository reports
                // success and the request was flagged with finishAfterDelete. The more menu sets
                // that flag from fromDeletePage.
                if (result && docRequest.finishAfterDelete) {
                    docRequest.activity?.finish()
                }
            }
        }
    }

    /**
     * The in-progress key is the item id joined directly to the version. For example, id "a1" with
     * version "3" gives "a1b3"... more precisely "a13", so another version of the same item does
     * not count as already downloading.
     */
    fun downloadDoc(lifecycleScope: LifecycleCoroutineScope, activity: Activity, docShower: DocShower) {
        if (MediaCenterNetManager.isDownloading(docShower.getItemId() + docShower.docVersion())) {
            return
        }
        downloadDocIfNeeded(lifecycleScope, activity, docShower)
    }

    /**
     * Picks one of four outcomes from the local file and the stored transfers: already complete,
     * restart, resume, or a fresh start.
     */
    private fun downloadDocIfNeeded(lifecycleScope: LifecycleCoroutineScope, activity: Activity, docShower: DocShower) {
        lifecycleScope.launch(Dispatchers.Main) {
            val downloadingRepo = RepositoryManager.getInstance().getDownloadingRepository()
            // Only the transfer list read runs on IO. The file checks, DAO calls and broadcasts
            // that follow run on Main.
            val downloadingList = withContext(Dispatchers.IO) {
                downloadingRepo.getAllTransfers()
            }
            // Matches a stored transfer by item id alone, so a transfer saved for another version
            // of the same item is also picked up.
            val existingTransfer = downloadingList.firstOrNull { it.itemId == docShower.getItemId() }
            // The target is the logged-in user's doc directory for the getDistPath subfolder,
            // followed by "<version>_<displayName>". For example, version 3 and report.pdf end the
            // path in "3_report.pdf".
            val path = StringBuilder(
                AppStorageConfig.getInstance().getUserDocPath(
                    LoginUserInfo.getInstance().getLoginUserUserName(
                        AppContextHolder.getContext()
                    ), getDistPath(docShower)
                )
            )
            path.append(docShower.docVersion()).append("_").append(docShower.docDisplayName())
            val file = File(path.toString())
            if (file.exists()) {
                // a local file of the full size is a finished download
                if (file.length() == docShower.docSize()) {
                    showToast(activity.getString(R.string.doc_already_downloaded))
                } else {
                    // A partial file with no stored transfer is deleted, and a new transfer is
                    // created and started, so the download begins again from zero.
                    if (existingTransfer == null) {
                        file.delete()
                        val transfer = DaoManager.getInstance().docTransferDao
                            .createTransfer(
                                docShower,
                                "DownloadingRepositoryTag",
                                ""
                            )
                        downloadingRepo.startTransfer(activity, transfer, true)
                        // Sets the transfer-dot flag and then broadcasts the refresh action, so
                        // listeners redraw the indicator. The new-download branch below repeats
                        // the same pair.
                        PersonalShareInfo.getInstance().setShowDocTransferDot(activity, true)
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                            Intent(
                                "ACTION_REFRESH_TRANSFER_DOT"
                            )
                        )
                    } else {
                        // A partial file with a stored transfer is resumed by its transferId. The
                        // in-progress key is checked again first, so a transfer that started
                        // meanwhile is not run twice.
                        if (!MediaCenterNetManager.isDownloading(docShower.getItemId() + docShower.docVersion())) {
                            downloadingRepo.resumeTransfer(activity, existingTransfer.transferId)
                        }
                    }
                }
            } else {
                // With no local file, a new transfer is always created and started, even if a
                // stored transfer for this item exists.
                val transfer = DaoManager.getInstance().docTransferDao
                    .createTransfer(docShower, "DownloadingRepositoryTag", "")
                downloadingRepo.startTransfer(activity, transfer, true)
                PersonalShareInfo.getInstance().setShowDocTransferDot(activity, true)
                LocalBroadcastManager.getInstance(activity).sendBroadcast(
                    Intent(
                        "ACTION_REFRESH_TRANSFER_DOT"
                    )
                )
            }
        }
    }

    /**
     * The positive button only hides the keyboard. The rename itself is triggered by the input
     * listener, which receives the typed text.
     */
    fun showRenameDialog(
        lifecycleScope: LifecycleCoroutineScope,
        activity: Activity,
        name: String,
        request: DocRequest,
        repository: BaseRepository
    ) {
        val alertDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        alertDialog.setTitleText(R.string.doc_more_item_rename)
        alertDialog.setInputHint(R.string.docs_please_input_folder_name)
        alertDialog.setCancelable(true)
        // Prefills the input with the name from FileData.getFileDisplayName and selects it, so
        // typing replaces the whole name.
        alertDialog.setInputTextAndSelect(FileData.getFileDisplayName(name), true)
        alertDialog.setInputListener { inputStr ->
            if (TextUtils.isEmpty(inputStr)) return@setInputListener
            // Empty input was already dropped above, so only non-empty text reaches renameDoc.
            renameDoc(lifecycleScope, inputStr, request, repository)
        }
        alertDialog.setPositiveListener {
            alertDialog.hideKeyboard(activity)
        }
        // The keyboard is requested with a delay before the dialog is shown.
        alertDialog.showKeyboardDelayed(activity)
        alertDialog.show()
    }

    /**
     * Renames only when repo is a DocListRepository. A null or other repository makes this a no-op
     * with no feedback to the user.
     */
    private fun renameDoc(
        lifecycleScope: LifecycleCoroutineScope,
        rename: String,
        docRequest: DocRequest,
        repo: BaseRepository?
    ) {
        // Clears the request's operation before renaming. The caller's request therefore keeps an
        // empty operation afterwards.
        docRequest.operation = ""
        if (repo is DocListRepository) {
            lifecycleScope.launch(Dispatchers.IO) {
                repo.renameFile(docRequest, rename)
            }
        }
    }

    /**
     * Opens a single-file picker limited to one item and to the type derived from this document's
     * display name. The pick comes back to the fragment under request code 10061.
     */
    fun selectFileForReset(fragment: Fragment, docShower: DocShower) {
        val intent = Intent()
        val chooseFilesRequest = ChooseFilesRequest()
        chooseFilesRequest.multiSelect = false
        chooseFilesRequest.selectControl.maxCount = 1
        chooseFilesRequest.fileType = FileData.getFileType(docShower.docDisplayName())
        intent.putExtra("data_choose_files_request", chooseFilesRequest)
        ActivityLauncher.startActivityForFragment(
            fragment,
            "com.selnotro.atwork.modules.file.activity.FileSelectActivity",
            intent,
            10061
        )
    }

    fun shareDoc(
        lifecycleScope: LifecycleCoroutineScope,
        context: Context?,
        request: DocRequest,
        docShower: DocShower
    ) {
        // Volume info is fetched on IO, then the share screen starts on Main with the Doc and that
        // info. The `as` cast throws if nothing, or something other than a CommonRepository, is
        // registered under the tag.
        lifecycleScope.launch(Dispatchers.Main) {
            val volumeInfo = withContext(Dispatchers.IO) {
                val commonRepository = RepositoryManager.getInstance()
                    .getRepository("CommonRepositoryTag") as CommonRepository
                commonRepository.getCurrentVolumeInfo(request)
            }
            val intent = Intent()
            intent.putExtra("INTENT_DOC_PARAMS", docShower.toDoc())
            intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
            ActivityLauncher.startActivity(
                context,
                "com.velbevan.workplus.module.docs_center.activity.DocShareActivity",
                intent
            )
        }
    }

    /**
     * Only item id, volume type, volume id, path and file type are set on the params; volumeName
     * and ownerCode are left as DocIntentParams() creates them.
     */
    fun launchShareHistory(context: Context?, docShower: DocShower) {
        val intent = Intent()
        val docIntentParams = DocIntentParams()
        docIntentParams.itemId = docShower.getItemId()
        docIntentParams.volumeType = docShower.volumeType()
        docIntentParams.volumeId = docShower.volumeId()
        docIntentParams.path = docShower.docPath()
        docIntentParams.fileType = docShower.docFileType()
        intent.putExtra("INTENT_DOC_PARAMS", docIntentParams)
        ActivityLauncher.startActivity(
            context,
            "com.velbevan.workplus.module.docs_center.activity.DocShareHistoryActivity",
            intent
        )
    }

    fun previewDoc(
        lifecycleScope: LifecycleCoroutineScope,
        context: Context?,
        docShower: DocShower,
        request: DocRequest,
        canMove: Boolean
    ) {
        lifecycleScope.launch(Dispatchers.Main) {
            val volumeInfo = withContext(Dispatchers.IO) {
                val commonRepository = RepositoryManager.getInstance()
                    .getRepository("CommonRepositoryTag") as CommonRepository
                commonRepository.getCurrentVolumeInfo(request)
            }
            val doc = if (docShower is Doc) docShower else docShower.toDoc()
            doc.canMove = canMove
            val intent = Intent()
            // An "image" docType goes to the preview screen and every other type to the detail
            // screen. Both receive the same two extras.
            if (docShower.docType() == "image") {
                intent.putExtra("INTENT_DOC_PARAMS", doc)
                intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
                ActivityLauncher.startActivity(
                    context,
                    "com.velbevan.workplus.module.docs_center.activity.DocPreviewActivity",
                    intent
                )
            } else {
                intent.putExtra("INTENT_DOC_PARAMS", doc)
                intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
                ActivityLauncher.startActivity(
                    context,
                    "com.velbevan.workplus.module.docs_center.activity.DocDetailActivity",
                    intent
                )
            }
        }
    }

    /**
     * Does nothing when there is no listener. The send type "link" builds a link message; any
     * other type, such as "forward_copy", builds a file message carrying mediaId.
     */
    fun sendDocMessage(
        docOpsListener: DocCenterCallback?,
        docShower: DocShower,
        sendType: String,
        mediaId: String
    ) {
        if (docOpsListener == null) return
        val chatPostMessage = if (sendType == "link") {
            docShower.buildLinkMessage(sendType, mediaId)
        } else {
            docShower.buildFileMessage(sendType, mediaId)
        }
        docOpsListener.sendChatMessage(chatPostMessage)
    }

    /**
     * Requests an edit id with operation "edit" and the item id from getItemId(). A non-empty
     * fileId and a non-empty id are both required; if either is empty, the no-permission toast is
     * shown and no page opens.
     */
    fun editDoc(lifecycleScope: LifecycleCoroutineScope, activity: Activity, doc: Doc) {
        lifecycleScope.launch(Dispatchers.Main) {
            val commonRepository = RepositoryManager.getInstance()
                .getRepository("CommonRepositoryTag") as CommonRepository
            val docRequest = DocRequest.DocRequestBuilder(activity)
                .volumeId(doc.volumeId)
                .volumeName(doc.volumeName)
                .path(doc.path)
                .itemId(doc.getItemId())
                .operation("edit")
                .fileType(doc.fileType)
                .build()
            val result = withContext(Dispatchers.IO) {
                commonRepository.getOnlyOfficeEditId(docRequest)
            }
            if (!TextUtils.isEmpty(result.fileId) && !TextUtils.isEmpty(result.id)) {
                // Extension, callback URL and encoded name are all stored on the request before
                // getOnlyOfficeUrl reads it, so these three assignments must come first.
                docRequest.fileExtension = FileData.getFileExtension(doc.docDisplayName())
                docRequest.callbackUrl = VolumeApi.getInstance().getOnlyOfficeCallbackUrl(
                    docRequest,
                    result.id,
                    result.fileId
                )
                // URLEncoder uses form encoding, so "my doc.docx" becomes "my+doc.docx" and
                // non-ASCII characters become percent-encoded UTF-8 bytes.
                docRequest.encodedName = URLEncoder.encode(doc.docDisplayName, "UTF-8")
                val targetUrl = VolumeApi.getInstance().getOnlyOfficeUrl(
                    docRequest,
                    result.fileId
                )
                // The editor URL is opened through WebViewActivity, with the docs-center string as
                // the action's description.
                val action = WebViewControlAction.create()
                    .setUrl(targetUrl)
                    .setVisible(false)
                    .setDescription(activity.getString(R.string.docs_center))
                val intent = Intent()
                intent.putExtra("DATA_WEBVIEW_CONTROL_ACTION", action)
                ActivityLauncher.startActivity(
                    activity,
                    "com.selnotro.atwork.modules.app.activity.WebViewActivity",
                    intent
                )
            } else {
                showToast(activity.getString(R.string.doc_ops_no_auth))
            }
        }
    }

    /**
     * Fills CheckRole with the document's identity, its ownerId and the caller's role type.
     * checkType is fixed to "CheckDocRole", and showExpand travels as a separate extra. The result
     * returns to the fragment under request code 10060.
     */
    fun showDocRoles(fragment: Fragment, docShower: DocShower, type: Int, showExpand: Boolean) {
        val intent = Intent()
        val params = CheckRole()
        params.docName = docShower.docDisplayName()
        params.itemId = docShower.getItemId()
        params.volumeType = docShower.volumeType()
        params.volumeId = docShower.volumeId()
        params.path = docShower.docPath()
        params.fileType = docShower.docFileType()
        params.ownerId = docShower.ownerId()
        params.checkType = "CheckDocRole"
        params.roleType = type
        intent.putExtra("INTENT_CHECK_ROLE_PARAMS", params)
        intent.putExtra("INTENT_SHOW_EXPAND", showExpand)
        ActivityLauncher.startActivityForFragment(
            fragment,
            "com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity",
            intent,
            10060
        )
    }

    fun showEditHistory(context: Context?, docShower: DocShower) {
        val doc = docShower.toDoc()
        val intent = Intent()
        intent.putExtra("INTENT_DOC_PARAMS", doc)
        ActivityLauncher.startActivity(
            context,
            "com.velbevan.workplus.module.docs_center.activity.DocEditHistoryActivity",
            intent
        )
    }

    /**
     * Only the positive button deletes and then dismisses. Cancelling leaves the request and the
     * items unchanged, apart from anything the caller already set on the request.
     */
    fun confirmDeleteDocs(
        lifecycleScope: LifecycleCoroutineScope,
        context: Context,
        request: DocRequest,
        docIds: ArrayList<String>?
    ) {
        val alertDialog = AtworkAlertDialog(context)
        alertDialog.setType(AtworkAlertDialog.Type.SIMPLE)
        alertDialog.setContentText(R.string.doc_delete_doc_tip)
        // Colours the positive button red to mark the action as destructive.
        alertDialog.setPositiveTextColor(
            ContextCompat.getColor(context, R.color.doc_red_F12525)
        )
        alertDialog.setPositiveListener {
            deleteDocs(lifecycleScope, context, request, docIds)
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * The labels and their order come from popupList as given. A label shown here acts only if
     * MoreMenuListener has a matching branch for it.
     */
    fun showMoreDialog(
        lifecycleScope: LifecycleCoroutineScope,
        activity: Activity,
        fragment: BaseDocFragment,
        popupList: List<String>,
        request: DocRequest,
        docShower: DocShower,
        repo: BaseRepository?,
        adapterType: String,
        fromDeletePage: Boolean
    ) {
        val moreItemDialog = PopupListDialogFragment()
        val items = popupList.toTypedArray()
        moreItemDialog.setItems(items)
        moreItemDialog.setItemListener(
            MoreMenuListener(
                moreItemDialog,
                activity,
                lifecycleScope,
                request,
                docShower,
                fragment,
                repo,
                adapterType,
                fromDeletePage
            )
        )
        // Shown on the fragment's child fragment manager, so the dialog is tied to that fragment
        // rather than to the activity.
        moreItemDialog.show(fragment.getChildFragmentManager(), "Show_more_item")
    }

    /**
     * Captures everything the menu actions need at the time the dialog is built. It reuses the
     * same DocRequest for whichever entry is picked.
     */
    private class MoreMenuListener(
        private val dialog: PopupListDialogFragment,
        private val activity: Activity,
        private val scope: LifecycleCoroutineScope,
        private val docRequest: DocRequest,
        private val docShower: DocShower,
        private val fragment: BaseDocFragment,
        private val repo: BaseRepository?,
        private val adapterType: String,
        private val fromDeletePage: Boolean
    ) : PopupListDialogFragment.ItemClickListener {

        override fun onItemSelected(selected: String) {
            // The dialog is dismissed before dispatch, so later dialogs or screens are not layered
            // over the popup.
            dialog.dismiss()
            // Matching is by label text against localized strings resolved at click time. The
            // first branch with equal text wins, and a label matching no branch does nothing.
            when (selected) {
                activity.getString(R.string.doc_more_item_preview) -> {
                    previewDoc(scope, activity, docShower, docRequest, true)
                }
                activity.getString(R.string.docs_delete) -> {
                    // The delete list always holds just this one item id. Whether the activity
                    // closes afterwards depends on fromDeletePage.
                    docRequest.finishAfterDelete = fromDeletePage
                    val docIds = ArrayList<String>()
                    docIds.add(docShower.getItemId())
                    confirmDeleteDocs(scope, activity, docRequest, docIds)
                }
                activity.getString(R.string.doc_more_item_download) -> {
                    downloadDoc(scope, activity, docShower)
                }
                activity.getString(R.string.doc_copy) -> {
                    launchDocOps(activity, docShower, 2)
                }
                activity.getString(R.string.docs_move) -> {
                    launchDocOps(activity, docShower, 3)
                }
                activity.getString(R.string.doc_more_item_favorite) -> {
                    docRequest.operation = "favorite"
                    docRequest.itemId = docShower.getItemId()
                    addDocToFavorite(scope, docRequest)
                }
                activity.getString(R.string.doc_more_item_rename) -> {
                    // With a repository, the in-place rename dialog is used. The return keeps the
                    // fragment listener below from running too.
                    if (repo != null) {
                        showRenameDialog(scope, activity, docShower.docDisplayName(), docRequest, repo)
                        return
                    }
                    // without a repository the fragment's listener does the renaming
                    docRequest.itemId = docShower.getItemId()
                    fragment.getDocOpsListener()?.onRenameDoc(docShower, adapterType)
                }
                activity.getString(R.string.doc_more_item_attri) -> {
                    ActivityLauncher.showDocAttributes(activity, docShower, false)
                }
                activity.getString(R.string.doc_more_item_send_link) -> {
                    sendDocMessage(fragment.getDocOpsListener(), docShower, "link", "")
                }
                activity.getString(R.string.doc_more_item_send_copy) -> {
                    // Sets operation "forward" and fetches a media id on IO. An empty id shows the
                    // failure toast and stops; otherwise a file message of type "forward_copy" is
                    // sent with that id.
                    scope.launch(Dispatchers.Main) {
                        docRequest.operation = "forward"
                        val mediaId = withContext(Dispatchers.IO) {
                            RepositoryManager.getInstance().getCommonRepository().getDocMediaId(docRequest)
                        }
                        if (TextUtils.isEmpty(mediaId)) {
                            showToast(activity.getString(R.string.doc_ops_fail))
                            return@launch
                        }
                        sendDocMessage(
                            fragment.getDocOpsListener(),
                            docShower,
                            "forward_copy",
                            mediaId
                        )
                    }
                }
                activity.getString(R.string.doc_more_item_assist_member) -> {
                    // The role type comes from the document itself, and the expand option is
                    // always shown from this menu.
                    showDocRoles(fragment, docShower, docShower.roleType(), true)
                }
                activity.getString(R.string.doc_edit_online) -> {
                    editDoc(scope, activity, docShower.toDoc())
                }
                activity.getString(R.string.doc_reset_file) -> {
                    selectFileForReset(fragment, docShower)
                }
                activity.getString(R.string.doc_edit_history) -> {
                    showEditHistory(activity, docShower)
                }
                activity.getString(R.string.doc_more_item_share) -> {
                    shareDoc(scope, activity, docRequest, docShower)
                }
                activity.getString(R.string.doc_share_history) -> {
                    launchShareHistory(activity, docShower)
                }
            }
        }
    }

    /**
     * Plain alias: it returns exactly what buildRequestFromDoc builds for the same arguments.
     */
    fun buildDocRequest(activity: Activity, doc: Doc) = buildRequestFromDoc(activity, doc)

    /**
     * Takes the item id from doc.getId(), whereas editDoc uses getItemId(). No operation is set,
     * so callers set it before use.
     */
    fun buildRequestFromDoc(activity: Activity, doc: Doc): DocRequest {
        return DocRequest.DocRequestBuilder(activity)
            .volumeId(doc.volumeId)
            .volumeName(doc.volumeName)
            .path(doc.path)
            .itemId(doc.getId())
            .fileType(doc.fileType)
            .build()
    }

    /**
     * The activity may be null here. Unlike the Doc-based builder, this one also carries the
     * params' ownerCode.
     */
    fun buildRequestFromParams(activity: Activity?, params: DocIntentParams): DocRequest {
        return DocRequest.DocRequestBuilder(activity)
            .volumeId(params.volumeId)
            .volumeName(params.volumeName)
            .path(params.path)
            .itemId(params.itemId)
            .fileType(params.fileType)
            .setOwnerCode(params.ownerCode)
            .build()
    }
}
