/*
 * Shows the detail screen for one document: its file icon and name, a preview hint, and one action
 * button whose meaning depends on whether a complete local copy exists. onViewCreated binds the
 * views and reads the Doc, the optional VolumeInfo and the optional history id from the arguments.
 * A coroutine then fetches the role result, replaces the doc with the server copy outside history
 * mode, starts observing the download repository and computes the local file state. initFileInfo
 * sets downloadState and localFilePath, which the button's click handler later reads to download,
 * open in another app or preview. The more menu passes a role-filtered list of action labels to
 * DocItemActions, or, for a history version, offers only setting that version as latest.
 */
package com.prirator.ui.protal

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.PopupListDialogFragment
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.infrastructure.utils.FileUriUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.utils.IntentUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil2
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.crypto.FileDownloadManager
import com.selnotro.atwork.infrastructure.utils.download.FileDownloadHelper
import com.w6s.AppContextHolder
import com.prirator.R
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocRoleResp
import com.prirator.dao.DaoManager
import com.prirator.ui.BaseDocFragment
import com.prirator.docops.ActivityLauncher
import com.prirator.docops.DocItemActions
import com.prirator.docops.canCopy
import com.prirator.docops.canDelete
import com.prirator.docops.canEdit
import com.prirator.docops.canManageMember
import com.prirator.docops.canMove
import com.prirator.docops.canOpenByOthers
import com.prirator.docops.canSend
import com.prirator.docops.canShare
import com.prirator.docops.canViewAttribute
import com.prirator.docops.canViewMember
import com.prirator.docops.getDistPath
import com.prirator.docops.isOfficeFile
import com.prirator.docops.showToast
import fileicons.DocFileIcons
import com.prirator.viewmodel.DocTransferActionViewModel
import com.prirator.model.Doc
import com.prirator.model.DocTransfer
import com.prirator.model.VolumeInfo
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocDownloadManager
import com.prirator.repository.RepositoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

/**
 * All repository work runs in lifecycleScope, moving to Dispatchers.IO for the calls and back to
 * Main for view updates; the back button finishes the hosting activity.
 */
class DocDetailFragment : BaseDocFragment() {

    private var backButton: ImageView? = null
    private var titleView: TextView? = null
    private var moreImage: ImageView? = null
    private var fileTypeIcon: ImageView? = null
    private var fileNameView: TextView? = null
    private var previewHintView: TextView? = null
    private var downloadingLayout: View? = null
    private var progressTextView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var opsImage: ImageView? = null
    private var opsButton: TextView? = null

    /**
     * Assigned synchronously in initData before any listener can fire. It is later replaced by the
     * server item after fetchRole and by the rename result, so listeners always read the latest
     * instance.
     */
    private lateinit var doc: Doc
    /**
     * Initialized only when INTENT_VOLUME_INFO is passed, so reads need a
     * ::volumeInfo.isInitialized guard like the one on the preview hint.
     */
    private lateinit var volumeInfo: VolumeInfo
    /**
     * Set only in initVM, and only when a repository is registered under the downloading tag.
     */
    private lateinit var docTransferVM: DocTransferActionViewModel
    /**
     * Transfer record whose itemId matches this doc, or null when none exists. Both initFileInfo
     * and the observer in initVM write it. The pause/resume icon and openOrDownload need it to
     * resume rather than start anew.
     */
    private var docTransfer: DocTransfer? = null
    /**
     * Copy of the passed doc's isEditable, saved before the server item replaces doc. It stays
     * false in history mode because initData fills it only when historyId is empty. rename
     * reapplies it to the renamed item.
     */
    private var editable = false
    /**
     * Empty for the current version. A non-empty id switches the more menu to the history popup,
     * keeps the passed doc instead of the server item, and is passed to createTransfer.
     */
    private var historyId = ""
    private val repository = DaoManager.getInstance()
    /**
     * Resolved path of the local copy, empty until the initFileInfo callback runs; the in-app
     * preview reads it.
     */
    private var localFilePath: String = ""
    /**
     * Selects what the ops button does: 1 downloads, 2 opens in another app, 3 previews in
     * OfficeViewActivity. The initial -1 matches no branch, so taps before initFileInfo finishes
     * do nothing.
     */
    private var downloadState: Int = -1
    /**
     * Holds the passed doc's docType across the server replacement; defaults to the companion
     * constant.
     */
    private var docType: String = DocDetail_DocType

    override fun getLayoutId(): Int = R.layout.fragment_doc_detail

    /**
     * Order matters: views must be bound before initData, whose coroutine writes to them, and
     * initData assigns doc before any listener can read it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        initData()
        initClickListeners()
    }

    private fun bindViews(view: View) {
        backButton = view.findViewById(R.id.title_bar_common_back)
        titleView = view.findViewById(R.id.title_bar_common_title)
        titleView?.text = getString(R.string.doc_detial)
        moreImage = view.findViewById(R.id.title_bar_common_right_img)
        moreImage?.setImageResource(R.mipmap.icon_docs_more)
        moreImage?.visibility = View.VISIBLE

        fileTypeIcon = view.findViewById(R.id.file_type_icon)
        fileNameView = view.findViewById(R.id.file_name)
        previewHintView = view.findViewById(R.id.is_support_preview_online)
        opsButton = view.findViewById(R.id.tv_doc_ops_btn)

        // The progress text, bar and pause/resume icon live inside the downloading layout, so they
        // are looked up there rather than in the root view.
        downloadingLayout = view.findViewById(R.id.view_downloading_layout)
        progressTextView = downloadingLayout?.findViewById(R.id.tv_doloading_progress)
        progressBar = downloadingLayout?.findViewById(R.id.pb_download_progress)
        opsImage = downloadingLayout?.findViewById(R.id.iv_loading_ops)
    }

    private fun initClickListeners() {
        backButton?.setOnClickListener { activity?.finish() }

        // The path is resolved again through FileDownloadManager before acting. Only the
        // open-in-another-app case uses this resolved path; the preview reads localFilePath.
        opsButton?.setOnClickListener {
            FileDownloadManager.getInstance().getFilePath(localFilePath, false, object : FileDownloadHelper.FilePathCallback {
                override fun onFilePath(downloadPath: String?) {
                    when (downloadState) {
                        1 -> openOrDownload()
                        2 -> openFile(context!!, downloadPath, FileData.getFileType(doc.docDisplayName()).getString())
                        3 -> openByX5()
                    }
                }
            })
        }

        // Does nothing until a transfer record exists. Both branches toggle the same transfer and
        // differ only in the icon, which shows the state after the toggle: continue after pausing
        // a running download, pause after resuming.
        opsImage?.setOnClickListener {
            if (docTransfer == null) return@setOnClickListener

            val downloadRepository = RepositoryManager.getInstance().downloadingRepository
            if (MediaCenterNetManager.isDownloading(doc.itemId + doc.fileId)) {
                opsImage?.setImageResource(R.mipmap.icon_docs_transfering_continue)
                downloadRepository.toggleTransfer(activity, docTransfer!!.transferKey)
            } else {
                opsImage?.setImageResource(R.mipmap.icon_doc_transfering_pause)
                downloadRepository.toggleTransfer(activity, docTransfer!!.transferKey)
            }
        }

        // History versions get their own one-item popup instead of the role-based menu.
        moreImage?.setOnClickListener {
            if (!TextUtils.isEmpty(historyId)) {
                showMorePopup()
                return@setOnClickListener
            }

            val actions = buildFileActions()
            // Move is dropped for non-editable docs even when the role allows it.
            if (!doc.isEditable) actions.remove(getString(R.string.docs_move))

            // Docs of type DocTransferType get only the share, send and open-by-others entries.
            val final = if (doc.docType == "DocTransferType") buildShareActions() else actions
            val request = DocItemActions.buildDocRequest(activity!!, doc)
            request.setFromDetail(true)
            DocItemActions.showMoreDialog(
                lifecycleScope,
                activity!!,
                this,
                final,
                request,
                doc,
                null,
                "Common",
                true
            )
        }
    }

    /**
     * A missing arguments bundle or a missing doc throws at once; the volume info and history id
     * are optional.
     */
    private fun initData() {
        doc = arguments!!.get("INTENT_DOC_PARAMS") as Doc
        if (arguments!!.get("INTENT_VOLUME_INFO") != null) {
            volumeInfo = arguments!!.get("INTENT_VOLUME_INFO") as VolumeInfo
        }

        if (arguments!!.get("INTENT_DOC_HISTORY_ID") != null) {
            historyId = arguments!!.get("INTENT_DOC_HISTORY_ID") as String
        }

        // The icon and name show from the passed doc straight away. Everything after fetchRole
        // waits for the network. A null result stops here, so initVM and initFileInfo never run
        // and downloadState stays -1.
        lifecycleScope.launch(Dispatchers.Main) {
            ImageView_setIcon()

            val repo = RepositoryManager.getInstance().commonRepository
            val result = withContext(Dispatchers.IO) {
                fetchRole(repo)
            } ?: return@launch

            // Outside history mode the server item replaces doc, but isEditable and docType are
            // carried over from the passed doc rather than taken from the response.
            if (TextUtils.isEmpty(historyId)) {
                editable = doc.isEditable
                docType = doc.docType
                doc = result.item

                doc.isEditable = editable
                doc.docType = docType
            }

            initVM()
            initFileInfo()
        }
    }

    /**
     * The icon is picked by file extension, and the name is shortened in the middle by
     * StringUtils.ellipsizeMiddle.
     */
    private fun ImageView_setIcon() {
        fileTypeIcon?.setBackgroundResource(
            DocFileIcons.getIconRes(FileData.getFileExtension(doc.fileName))
        )
        fileNameView?.text = StringUtils.ellipsizeMiddle(doc.fileName, 40, 10, 12, 12)

        // Non-office files show a hint about online preview; office files show none. The hint
        // reads volumeInfo, so it shows only when INTENT_VOLUME_INFO is among the arguments.
        previewHintView?.text = if (!isOfficeFile(doc.docDisplayName()) && ::volumeInfo.isInitialized) buildPreviewHintText() else ""
    }

    /**
     * Returns null when the fragment has no activity or no request could be built, which initData
     * treats as a failed load.
     */
    private suspend fun fetchRole(repo: CommonRepository): DocRoleResp.Result? {
        val request = DocItemActions.buildDocRequest(activity ?: return null, doc) ?: return null

        return repo.queryRole(request)
    }

    /**
     * Observation is bound to viewLifecycleOwner, so updates stop when the view is destroyed. If
     * no repository is registered under the tag, no progress updates arrive.
     */
    private fun initVM() {
        RepositoryManager.getInstance().getRepository("DownloadingRepositoryTag")?.let { repo ->

            docTransferVM = ViewModelProvider(this).get(DocTransferActionViewModel::class.java)
            docTransferVM.setRepository(repo as DocDownloadManager)
            docTransferVM.transferList.observe(
                viewLifecycleOwner,
                Observer {
                    docTransfer = it.data?.firstOrNull { transfer -> transfer.itemId == doc.itemId }

                    docTransfer?.apply {
                        // Float division keeps the fraction before the cast truncates, e.g. 5 MB
                        // of 20 MB gives 0.25 * 100 = 25.
                        progressBar?.setProgress((transferredSize.toFloat() / totalSize * 100).toInt())
                        progressTextView?.setText("(${FileUtil.formatSize(transferredSize)}/${FileUtil.formatSize(totalSize)})")

                        // a finished transfer refreshes the file state
                        if (status == 0) {
                            lifecycleScope.launch(Dispatchers.Main) {
                                initFileInfo()
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * MATCH_DEFAULT_ONLY limits the query to activities that declare CATEGORY_DEFAULT, which an
     * implicit startActivity can reach, so an empty result means no app would open the intent.
     */
    private fun isIntentResolvable(context: Context, intent: Intent): Boolean {
        return context.packageManager.queryIntentActivities(
            intent, PackageManager.MATCH_DEFAULT_ONLY
        ).isNotEmpty()
    }

    /**
     * The list holds display strings, not ids, added in menu order and passed as-is to
     * DocItemActions.showMoreDialog.
     */
    private fun buildFileActions() : ArrayList<String> {

        val actions = ArrayList<String>()
        // The favorite entry always appears, worded by the doc's current favorite state.
        if (doc.isFavorite) {
            actions.add(getString(R.string.doc_more_cancel_favorite))
        } else {
            actions.add(getString(R.string.doc_more_item_favorite))
        }

        if (canMove(doc.role)) {
            actions.add(getString(R.string.docs_move))
        }
        if (canCopy(doc.role)) {
            actions.add(getString(R.string.doc_copy))
        }
        if (canEdit(doc.role)) {
            actions.add(getString(R.string.doc_more_item_rename))
        }

        // Reset, edit history and online edit need both edit rights and a non-empty
        // ONLY_OFFICE_BASE_URL setting; online edit is further limited to office files.
        if (canEdit(doc.role) && !TextUtils.isEmpty(DomainSettingsManager.getInstance().getSettingValue("ONLY_OFFICE_BASE_URL"))) {
            actions.add(getString(R.string.doc_reset_file))
            if (isOfficeFile(doc.docDisplayName())) {
                actions.add(getString(R.string.doc_edit_online))
            }

            actions.add(getString(R.string.doc_edit_history))
        }

        if (canShare(doc.role)) {
            actions.add(getString(R.string.doc_more_item_share))
            actions.add(getString(R.string.doc_share_history))
        }

        if (canViewAttribute(doc.role)) {
            actions.add(getString(R.string.doc_more_item_attri))
        }

        // Added whenever the device is not a pad, whatever the role; on a pad it needs manage or
        // view member rights.
        if (canManageMember(doc.role) ||
            canViewMember(doc.role) || !DeviceUtil.isPad(context)) {
            actions.add(getString(R.string.doc_more_item_assist_member))
        }
        if (canDelete(doc.role)) {
            actions.add(getString(R.string.docs_delete))
        }

        // Send link is hidden on pads, while send copy depends only on the role.
        if (canSend(doc.role)) {
            if (!DeviceUtil.isPad(context)) {
                actions.add(getString(R.string.doc_more_item_send_link))
            }
            actions.add(getString(R.string.doc_more_item_send_copy))
        }

        return actions
    }

    /**
     * Reduced menu for DocTransferType docs. As in buildFileActions, pads lose the send-link
     * entry, and here also open-by-others.
     */
    private fun buildShareActions() : ArrayList<String> {
        val actions = ArrayList<String>()

        if (canShare(doc.role)) {
            actions.add(getString(R.string.doc_more_item_share))
            actions.add(getString(R.string.doc_share_history))
        }

        if (canSend(doc.role)) {
            if (!DeviceUtil.isPad(context)) {
                actions.add(getString(R.string.doc_more_item_send_link))
            }
            actions.add(getString(R.string.doc_more_item_send_copy))
        }

        if (canOpenByOthers(doc.role)) {
            if (!DeviceUtil.isPad(context)) {
                actions.add(getString(R.string.doc_open_by_others))
            }
        }

        return actions
    }

    /**
     * Starts the viewer activity by class name with localFilePath as the file. The volume info is
     * queried on IO inside the intent builder, so the start waits for that call, and the watermark
     * extra is added only when the volume's watermark is "show".
     */
    private fun openByX5() {
        lifecycleScope.launch(Dispatchers.Main) {
            ActivityLauncher.start(
                context,
                "com.selnotro.atwork.modules.file.activity.OfficeViewActivity",
                Intent().apply {
                    val info = withContext(Dispatchers.IO) {
                        val commonRepository = RepositoryManager.getInstance().commonRepository
                        val request = DocRequest.Builder(this@DocDetailFragment.activity)
                            .ownerType(doc.ownerType)
                            .ownerCode(doc.ownerCode)
                            .volumeId(doc.volumeId)
                            .build()

                        commonRepository.queryVolumeInfo(request)
                    }

                    if (info.watermark == "show") {
                        putExtra("SHOW_WATERMARK", true)
                    }
                    putExtra("DATA_FILE_PATH", localFilePath)
                }
            )
        }
    }

    /**
     * Toasts and returns when no file exists at the path. Otherwise it builds a VIEW intent on the
     * URI from FileUriUtil with the given type and passes it through
     * IntentUtil.grantUriPermission. It starts the intent only if some app resolves it, and
     * otherwise toasts that no app was found.
     */
    private fun openFile(context: Context, path: String?, type: String) {
        val file = File(path)
        if (!FileUtil.isFileExist(path)) {
            val message = context.getString(R.string.doc_ops_no_file)
            showToast(message)
            return
        }

        val uri = FileUriUtil.getFileUri(context, file)

        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, type)
        // NEW_TASK lets the start succeed even when the context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP);

        IntentUtil.grantUriPermission(intent)

        if (isIntentResolvable(context, intent)) {
            context.startActivity(intent)
        } else {
            showToast("无法找到第三方应用打开")
        }
    }

    /**
     * Sets the button and progress state from the local file. It runs after fetchRole and again
     * each time the observed transfer reports status 0.
     */
    private suspend fun initFileInfo() {
        val repo = RepositoryManager.getInstance().downloadingRepository

        val downloadList = withContext(Dispatchers.IO) {
            repo.queryDownloadList()
        }

        // Matches by itemId only, the same way the observer does.
        docTransfer = downloadList.firstOrNull {
            LogUtil2.log("doc", "item id = ${it.itemId} doc item id = ${doc.itemId}")
            it.itemId == doc.itemId
        }

        // Expected local path: the doc download dir for the logged-in user and the doc's dist
        // path, then fileId_fileName; fileId abc with name a.pdf ends the path in abc_a.pdf.
        val tempPath = StringBuilder()

        tempPath.apply {
            append(AppStorageConfig.getInstance().getDocDownloadDir(LoginUserInfo.getInstance().getLoginUserUserName(AppContextHolder.getContext()), getDistPath(doc)))
            append(doc.fileId)
            append("_")
            append(doc.fileName)
        }

        FileDownloadManager.getInstance().getFilePath(tempPath.toString(), false, object : FileDownloadHelper.FilePathCallback {
            override fun onFilePath(downloadPath: String) {
                localFilePath = downloadPath
                val file = File(localFilePath)
                // When the file is missing, docs over 10 MiB (10,485,760 bytes) wait for a tap; a
                // 12 MiB doc shows the download button, while smaller ones start downloading at
                // once.
                if (!file.exists()) {
                    if (doc.size > 10 * 1024 * 1024) {
                        downloadState = 1

                        opsButton?.visibility = View.VISIBLE
                        opsButton?.text = getString(R.string.download_sticker)
                    } else {
                        downloadingLayout?.visibility = View.VISIBLE
                        openOrDownload()
                    }
                } else {
                    // A size mismatch means a partial copy. With no transfer to resume, the copy
                    // is deleted and the user must download again. With a transfer, the progress
                    // layout shows pause if the key is downloading and continue otherwise.
                    if (file.length() != doc.size) {
                        Log.e("doc", "${file.length()} size ${doc.size}")
                        if (docTransfer == null) {
                            Log.e("doc", "finder is null?")
                            file.delete()

                            downloadingLayout?.visibility = View.GONE

                            downloadState = 1
                            opsButton?.visibility = View.VISIBLE
                            opsButton?.text = getString(R.string.download_sticker)
                        } else {
                            downloadingLayout?.visibility = View.VISIBLE
                            opsImage?.setImageResource(
                                if (MediaCenterNetManager.isDownloading(doc.itemId + doc.fileId)) {
                                    R.mipmap.icon_doc_transfering_pause
                                } else {
                                    R.mipmap.icon_docs_transfering_continue
                                }
                            )
                        }
                    } else {
                        // A complete copy sets state 3 for office files, previewed in the in-app
                        // viewer, and state 2 for others, opened in another app.
                        downloadingLayout?.visibility = View.GONE
                        opsButton?.visibility = View.VISIBLE

                        if (isOfficeFile(doc.docDisplayName())) {
                            downloadState = 3
                            opsButton?.text = getString(R.string.doc_more_item_preview)
                        } else {
                            downloadState = 2
                            opsButton?.text = getString(R.string.doc_open_by_others)
                        }
                    }
                }
            }
        })
    }

    /**
     * Resumes the existing transfer when it is not running. In any other case, including no
     * transfer or one already running for the key, it starts a transfer created by the docs DAO
     * with this historyId. The key itemId + fileId matches the isDownloading checks elsewhere.
     */
    private fun openOrDownload() {
        opsButton?.visibility = View.GONE
        downloadingLayout?.visibility = View.VISIBLE

        val repo = RepositoryManager.getInstance().downloadingRepository

        val key = doc.itemId + doc.fileId
        if (!MediaCenterNetManager.isDownloading(key) && docTransfer != null) {
            repo.toggleTransfer(
                activity, docTransfer!!.transferKey
            )
        } else {
           repo.startTransfer(
               activity,
               repository.docsDao.createTransfer(doc, "DownloadingRepositoryTag", historyId),
               false
           )
        }
    }

    /**
     * Prefills the display form of the given name, selected so typing replaces it; empty input is
     * ignored without renaming.
     */
    fun showRenameDialog(name: String) {
        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        dialog.setTitleText(R.string.doc_more_item_rename)
        dialog.setInputHint(R.string.docs_please_input_folder_name)
        dialog.setCancelable(true)
        dialog.setInputTextAndSelect(FileData.getFileDisplayName(name), true)
        dialog.setInputListener {
            if (TextUtils.isEmpty(it)) {
                return@setInputListener
            }

            rename(it)
        }

        dialog.setNegativeListener {
            dialog.hideKeyboard(activity)
        }
        dialog.showKeyboardDelayed(activity)
        dialog.show()
    }

    /**
     * The third rename argument is the negation of doc.isEditable. A non-null result replaces doc,
     * keeps the saved editable flag, updates the name view and sends RECEIVER_ACTION_REFRESH
     * through LocalBroadcastManager. A null result leaves everything unchanged.
     */
    private fun rename(newName: String) {
        val docCommonReq = activity?.let { DocItemActions.buildDocRequest(it, doc) }
        docCommonReq!!.setItemId(doc.itemId)
        lifecycleScope.launch(Dispatchers.Main) {
            val commonRepository = RepositoryManager.getInstance().commonRepository
            val obj = withContext(Dispatchers.IO) {
                commonRepository.rename(
                    docCommonReq,
                    newName,
                    !doc.isEditable
                )
            }

            obj?.run {
                isEditable = this@DocDetailFragment.editable
                this@DocDetailFragment.doc = this
                fileNameView?.text = doc.fileName

                context?.let {
                    LocalBroadcastManager.getInstance(it)
                        .sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                }
            }
        }
    }

    /**
     * The choice is matched by its label text. The history id goes in the request body as JSON
     * {"history_id": id}, and the IO call's result is neither checked nor shown.
     */
    private fun showMorePopup() {
        val popup = PopupListDialogFragment()
        popup.setItems(arrayOf(getString(R.string.doc_set_as_latest_edit_version)))
        popup.setItemListener(object: PopupListDialogFragment.ItemClickListener {
            override fun onItemSelected(value: String?) {
                popup.dismiss()
                if (value == getString(R.string.doc_set_as_latest_edit_version)) {
                    val option = JSONObject()
                    option.put("history_id", historyId)
                    val request = DocItemActions.buildDocRequest(activity!!, doc)
                    request.setBody(option.toString())
                    lifecycleScope.launch(Dispatchers.Main) {
                        withContext(Dispatchers.IO) {
                            RepositoryManager.getInstance().commonRepository.setHistoryAsLatest(
                                request
                            )
                        }
                    }
                }
            }
        })

        popup.show(childFragmentManager, "Show_more_item")
    }

    /**
     * Called only after ::volumeInfo is known to be initialized; the wording depends on whether
     * the volume grants the right.
     */
    private fun buildPreviewHintText() : String {
        return if (volumeInfo.hasRight()) {
            getString(R.string.doc_not_support_preview_online)
        } else {
            getString(R.string.doc_not_support_preview_online_no_right)
        }
    }

    companion object {

        /**
         * Default docType kept until initData copies the passed doc's type.
         */
        private const val DocDetail_DocType = "DocType"
    }
}
