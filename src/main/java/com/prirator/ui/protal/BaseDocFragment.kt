/*
 * Provides the shared behavior of a document-list page. It binds the list, toolbar and bottom
 * action bar, builds the floating and per-item menus from access rights, and sends folder
 * creation, filtering, sorting, uploads and forwarding to repositories looked up in
 * RepositoryManager. Subclasses supply the tab id and type and their own views, and must set
 * docCommonReq through initRequest; repository is lateinit and is not assigned in this class. The
 * page's role comes from moveMode: 0 leaves the action bar untouched, 1 to 3 show the save, copy
 * or move action, and 4 turns item taps into picking files to send. Picks are held in the
 * ForwardDocManager singleton, keyed by location, so child pages opened by openDocDir add to the
 * same set. Results from child and picker screens come back through onActivityResult, which
 * reloads the list, starts uploads or closes the chain of screens.
 */
package com.prirator.ui.protal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.PopupListDialogFragment
import com.velbevan.workplus.ui.component.item.HeaderItem
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerAdapter
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerViewHolder
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.api.sdk.dropbox.requestJson.CreateFolderRequestJson
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.ChatPrefs
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.w6s.AppContextHolder
import com.prirator.DocExecutors
import com.prirator.ForwardDocManager
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocItemParams
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocRoleResp
import com.prirator.api.resp.DocsResult
import com.prirator.dao.DaoManager
import com.prirator.docops.canCopy
import com.prirator.docops.canCreateFolder
import com.prirator.docops.canDelete
import com.prirator.docops.canDownload
import com.prirator.docops.canManageAssistMember
import com.prirator.docops.canMove
import com.prirator.docops.canPreview
import com.prirator.docops.canRename
import com.prirator.docops.canSend
import com.prirator.docops.canShare
import com.prirator.docops.canUpload
import com.prirator.docops.canViewAssistMember
import com.prirator.docops.canViewAttribute
import com.prirator.docops.checkDirName
import com.prirator.docops.DocItemActions.confirmDeleteDocs
import com.prirator.docops.isOfficeFile
import com.prirator.docops.showToast
import com.prirator.docops.startActivityForFragment
import com.prirator.ui.BaseDocFragment as BaseDocsCenterFragment
import com.prirator.adapter.DocListAdapter
import com.prirator.fragment.listener.DocItemListener
import com.prirator.fragment.listener.DocItemMoreListener
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.model.DocTransfer
import com.prirator.repository.BaseRepository
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocListRepository
import com.prirator.repository.MyDocsRepository
import com.prirator.repository.RepositoryManager
import com.prirator.repository.UploadingTransferRepository
import com.prirator.repository.VolumeCompatRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * The floating button and the role are taken in the constructor. The button goes into fab, and the
 * role goes into the arguments bundle so it can be read back through the private moveMode
 * property.
 */
abstract class BaseDocFragment(
    button: FloatingActionButton?,
    moveMode: Int
) : BaseDocsCenterFragment(), DocItemMoreListener, DocItemListener,
    BaseRecyclerAdapter.RequestLoadMoreListener {

    // Kept in the arguments, so the page the system recreates still has it. A screen that gives
    // the page its own arguments carries the same mode in them as INTENT_MOVE_MODE.
    init {
        arguments = Bundle().apply { putInt("INTENT_MOVE_MODE", moveMode) }
    }

    /**
     * Reads the role back from the arguments rather than from the constructor parameter. A bundle
     * without the key yields 0, which makes updateOpsLayout return early.
     */
    private val moveMode: Int
        /**
         * Renamed on the JVM because this getter would otherwise have the same signature as the
         * open getMoveMode() function declared below.
         */
        @JvmName("moveModeArgument") get() = arguments?.getInt("INTENT_MOVE_MODE") ?: 0
    /**
     * Index of the active type filter. Each value from 0 to 7 is set in showFilterDialog and
     * passed back to setItemTextColor the next time the dialog opens.
     */
    private var filterMode = 0
    /**
     * Passed to the search screen as INTENT_IS_GLOBAL_SEARCH. openDocDir always sends false to
     * child pages, whatever this page holds.
     */
    var isGlobalSearch = true
    /**
     * Upper bound on files picked for sending, checked in onSendModeClick and shown in the send
     * button label. initData replaces it with INTENT_SELECT_MAX, unless that value is -1.
     */
    var maxSelectCount = 9
        private set
    /**
     * Whether buildMoreMenuItems offers a favorite entry at all. It is read from
     * INTENT_DOC_CAN_ADD_FAVORITE in onViewCreated.
     */
    var canAddFavorite = true
        private set
    /**
     * Shown or hidden by updateFabVisibility and select mode. setUserVisibleHint points its click
     * at showMoreMenu.
     */
    protected var fab: FloatingActionButton? = button
    var moreFunctionView: View? = null
        private set
    var deleteView: View? = null
        private set
    private var moveView: View? = null
    private var saveView: View? = null
    private var copyView: View? = null
    private var newFolderView: View? = null
    var newFolderText: TextView? = null
        private set
    var copyToFolderText: TextView? = null
        private set
    private var sendLayout: View? = null
    private var selectedSizeText: TextView? = null
    private var selectedCountText: TextView? = null
    private var assistantMemberNumText: TextView? = null
    private var sendButton: TextView? = null
    var deleteLabel: TextView? = null
        private set
    private var searchIcon: ImageView? = null
    private var sortView: View? = null
    private var emptyText: TextView? = null
    private var switchLayout: View? = null
    var recyclerView: RecyclerView? = null
    var adapter: DocListAdapter? = null
        private set
    /**
     * When true, the floating button stays hidden and reloadDocs keeps the adapter's selected ids.
     * Toggled by the select-mode icon and by the delete action.
     */
    var selectMode = false
    /**
     * Filled from GET_FILE_LIST_FLAG when the file picker returns. uploadSelectedFiles turns each
     * entry into one upload transfer.
     */
    var selectedFiles = ArrayList<FileData>()
        private set
    /**
     * Item clicks index this list by adapter position, so it has to stay in step with what the
     * adapter shows.
     */
    var docs: List<Doc> = ArrayList()
    /**
     * True while the list is ordered by name. applySortOrder and toggleSortOrder change it, and
     * subclasses can read it when ordering docs.
     */
    var sortByName = true

    /**
     * Message handed in as INTENT_DOC_SAVE_MESSAGE. openDocDir forwards it so child directory
     * pages keep it.
     */
    var saveMessage: ChatPostMessage? = null
        private set
    /**
     * Location and filters for this page. It must be set by initRequest before any toolbar,
     * folder, upload or reload action runs, or the lateinit access throws.
     */
    lateinit var docCommonReq: DocRequest
    /**
     * List source for this page. Reload, load-more and folder calls act only when it is a
     * DocListRepository.
     */
    lateinit var repository: BaseRepository
    val docTransferManager = DaoManager.getInstance()
    /**
     * Holds the acl used by buildFabMenuItems and updateEmptyView. buildFabMenuItems overwrites it
     * from MyDocsRepository on the recent/favorite and share-space tabs.
     */
    var docsResult = DocsResult.Result()
    val docSettings = DocExecutors.getInstance()
    /**
     * Handed in as INTENT_DOC_OPS_PARAMS and forwarded unchanged to child pages by openDocDir.
     */
    var opsParams: DocIntentParams? = null
        private set

    /**
     * Shows the total size of everything picked in ForwardDocManager, across all directories,
     * formatted by FileUtil.
     */
    private fun updateSelectedCount() {
        val selectedSize = ForwardDocManager.getInstance().selectedSize
        selectedSizeText?.text =
            getString(R.string.doc_already_select, FileUtil.formatFileSize(selectedSize))
    }

    /**
     * Disabled with the muted color when nothing is picked. Otherwise the button shows the count
     * against the limit; for example, 3 picks with the default limit of 9 give the send label
     * followed by "(3/9)".
     */
    private fun updateSendButton() {
        val selectedCount = ForwardDocManager.getInstance().messages.size
        if (selectedCount <= 0) {
            sendButton?.isEnabled = false
            sendButton?.setTextColor(
                SkinResources.getColor(
                    AppContextHolder.getAppContext(),
                    R.color.skin_secondary_text
                )
            )
            sendButton?.text = getString(R.string.doc_send)
            return
        }
        sendButton?.isEnabled = true
        sendButton?.setTextColor(
            SkinResources.getColor(
                AppContextHolder.getAppContext(),
                R.color.skin_secondary
            )
        )
        sendButton?.text =
            getString(R.string.doc_send) + "(" + selectedCount + "/" + maxSelectCount + ")"
    }

    /**
     * In send mode a directory is opened rather than picked. For other items, a tap toggles the
     * pick. Adding a pick first checks the limit, then asks the server for the item's acl and
     * media id on the IO dispatcher, and adds only when both allow it.
     */
    fun onSendModeClick(doc: Doc) {
        if (moveMode == 4 && doc.docType.equals("directory", true)) {
            openDocDir(doc)
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            // Item-level request used only for the two permission and media lookups below. Its op
            // is set to forward.
            val reauth = DocRequest.Builder(activity)
                .setVolumeType(doc.volumeType)
                .setVolumeId(doc.volumeId)
                .setOwnerCode(doc.ownerCode)
                .setItemId(doc.itemId)
                .setOps("forward")
                .build()
            // Key for this item's directory. For example, volume v1, type t, owner u9 and parent
            // p3 give "v1&t&u9&p3", the same format restoreSelection rebuilds from docCommonReq.
            val mediaId =
                doc.volumeId + "&" + doc.volumeType + "&" + doc.ownerCode + "&" + doc.parentId
            val instance = ForwardDocManager.getInstance()
            // Throws if the adapter has not been created yet; onViewCreated creates it before any
            // item can be tapped.
            val filesSet = adapter?.selectedIds!!
            if (filesSet.contains(doc.id)) {
                adapter?.selectedIds?.remove(doc.id)
                instance.removeForwardDoc(mediaId, doc)
                updateSelectedCount()
                updateSendButton()
            } else {
                // The count covers picks from every directory held in the manager, not only this
                // page. At the limit a toast is shown and no request is made.
                if (instance.messages.size >= maxSelectCount) {
                    val string = getString(
                        R.string.doc_max_select_file_num,
                        maxSelectCount.toString()
                    )
                    showToast(string)
                    // Returning from the coroutine skips the notifyDataSetChanged call at the end,
                    // so a refused pick leaves the list unchanged.
                    return@launch
                }
                val itemAcl = withContext(Dispatchers.IO) {
                    RepositoryManager.getInstance().commonRepository.getCurrentItemAcl(reauth)
                }
                if (!canSend(itemAcl.acl)) {
                    showToast(getString(R.string.doc_ops_no_auth))
                    return@launch
                }
                val media = withContext(Dispatchers.IO) {
                    RepositoryManager.getInstance().commonRepository.getDocMediaId(reauth)
                }
                // An empty media id is treated the same as a missing send right.
                if (TextUtils.isEmpty(media)) {
                    showToast(getString(R.string.doc_ops_no_auth))
                    return@launch
                }
                instance.addForwardDoc(mediaId, doc, media)
                adapter?.selectedIds?.add(doc.id)
                updateSelectedCount()
                updateSendButton()
            }
            // Redraws the rows so the checkmark follows selectedIds after either a removal or an
            // addition.
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Matches the tapped text against the type labels, stores the matching index in filterMode,
     * and passes the type string to applyFileTypeFilter.
     */
    private fun showFilterDialog() {
        val dialog = PopupListDialogFragment()
        val items = resources.getStringArray(R.array.docs_filter_pop_array)
        dialog.setItems(items)
        dialog.setItemTextColor(
            filterMode,
            ContextCompat.getColor(
                requireContext(),
                R.color.skin_secondary
            )
        )
        dialog.setItemListener(object : PopupListDialogFragment.ItemClickListener {
            override fun onItemSelected(str: String) {
                // The filter icon is first reset to the secondary color. Only the unmatched case
                // below recolors it to the primary color.
                val ivFilter = requireView().findViewById<W6sIconicImageView>(R.id.cb_filter_mode)
                ivFilter.setColorFilter(
                    SkinResources.getColor(
                        requireContext(),
                        R.color.skin_secondary_text
                    )
                )
                // Branches compare display strings, so the labels in docs_filter_pop_array must
                // equal these string resources exactly for a type to match.
                val type = when (str) {
                    getString(R.string.docs_item_doc) -> {
                        filterMode = 1
                        "text"
                    }

                    getString(R.string.docs_item_img) -> {
                        filterMode = 2
                        "image"
                    }

                    getString(R.string.docs_item_video) -> {
                        filterMode = 3
                        "video"
                    }

                    getString(R.string.docs_item_audio) -> {
                        filterMode = 4
                        "audio"
                    }

                    getString(R.string.docs_item_app) -> {
                        filterMode = 5
                        "application"
                    }

                    getString(R.string.docs_item_other) -> {
                        filterMode = 6
                        "other"
                    }

                    getString(R.string.docs_item_arch) -> {
                        filterMode = 7
                        "archive"
                    }

                    else -> {
                        filterMode = 0
                        val select =
                            requireView().findViewById<W6sIconicImageView>(R.id.cb_filter_mode)
                        select.setColorFilter(
                            SkinResources.getColor(
                                requireContext(),
                                R.color.skin_primary_text
                            )
                        )
                        ""
                    }
                }
                applyFileTypeFilter(type)
                dialog.dismiss()
            }
        })
        // Cancelling restores the icon color and leaves the current filter as it was.
        dialog.setCancelListener(object : PopupListDialogFragment.CancelListener {
            override fun onCancel() {
                val ivFilter = requireView().findViewById<W6sIconicImageView>(R.id.cb_filter_mode)
                ivFilter.setColorFilter(
                    SkinResources.getColor(
                        requireContext(),
                        R.color.skin_secondary_text
                    )
                )
            }
        })
        dialog.show(parentFragmentManager, BaseDocFragment::class.java.simpleName)
    }

    /**
     * The name typed by the user goes to createFolder, and an empty entry is ignored. The positive
     * button is wired to PortalAlertShowAction with this page.
     */
    private fun showNewFolderDialog() {
        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        dialog.setTitleText(R.string.docs_new_folder)
        dialog.setInputHint(R.string.docs_please_input_folder_name)
        dialog.setCancelable(true)
        dialog.setInputListener(object : AtworkAlertDialog.InputConfirmListener {
            override fun onInputConfirmed(content: String?) {
                if (TextUtils.isEmpty(content)) {
                    return
                }
                createFolder(content!!)
            }
        })
        dialog.setPositiveListener(PortalAlertShowAction(dialog, this))
        dialog.attachActivity(activity)
        dialog.show()
    }

    /**
     * Same input flow as the folder dialog, but the name goes to createShareSpace and the positive
     * button uses PortalAlertShowAltAction.
     */
    private fun showNewShareSpaceDialog() {
        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        dialog.setTitleText(R.string.docs_new_share_space)
        dialog.setInputHint(R.string.docs_please_input_share_space_name)
        dialog.setCancelable(true)
        dialog.setInputListener(object : AtworkAlertDialog.InputConfirmListener {
            override fun onInputConfirmed(content: String?) {
                if (TextUtils.isEmpty(content)) {
                    return
                }
                createShareSpace(content!!)
            }
        })
        dialog.setPositiveListener(PortalAlertShowAltAction(dialog, this))
        dialog.attachActivity(activity)
        dialog.show()
    }

    private fun showSortDialog() {
        val dialog = PopupListDialogFragment()
        val items = resources.getStringArray(R.array.docs_sort_types)
        dialog.setItems(items)
        dialog.setItemListener(object : PopupListDialogFragment.ItemClickListener {
            override fun onItemSelected(selected: String) {
                // The dialog is dismissed before the checks, so picking the order already in use
                // closes it without reloading.
                dialog.dismiss()
                if (selected == getString(R.string.docs_sort_by_time)) {
                    if (!sortByName) {
                        return
                    }
                    applySortOrder(false)
                } else if (selected == getString(R.string.docs_sort_by_name)) {
                    if (sortByName) {
                        return
                    }
                    applySortOrder(true)
                }
            }
        })
        dialog.show(parentFragmentManager, "docs_function_sort")
    }

    /**
     * The tag, either "UploadDoc" or "ResetDoc", is the transfer type that onActivityResult would
     * otherwise pass to uploadSelectedFiles. It is handed to both button actions.
     */
    private fun showMobileNetworkWarning(tag: String) {
        val warning = AtworkAlertDialog(context)
        warning.setTitleText(R.string.doc_upload_continue)
        warning.setCancelable(false)
        warning.setContentText(R.string.doc_mobile_network_warning)
        warning.setPositiveText(R.string.ok)
        warning.setNegativeText(R.string.cancel)
        warning.setPositiveListener(PortalAlertSubmitAction(warning, this, tag))
        warning.setNegativeListener(PortalAlertClearAction(warning, this, tag))
        warning.showPositiveButton()
        warning.showNegativeButton()
        warning.show()
    }

    /**
     * For example, picking time while sortByName is true calls this with false. sortByName is set
     * to true here, and toggleSortOrder then flips it to false, while the label switches to the
     * time text.
     */
    private fun applySortOrder(newOrder: Boolean) {
        sortByName = !newOrder
        val tvSort = this.requireView().findViewById<TextView>(R.id.tv_sort)
        tvSort.text = getString(
            if (newOrder) R.string.docs_sort_by_name else R.string.docs_sort_by_time
        )
        // toggleSortOrder flips the flag to newOrder before the list is refreshed
        toggleSortOrder()
    }

    /**
     * Builds one DocTransfer per selected file, targeted at docCommonReq.parentId, and starts them
     * as a single batch. Nothing happens when the page is detached or no UploadingRepository is
     * registered.
     */
    fun uploadSelectedFiles(mediaUrl: String, transferType: String) {
        if (context == null) {
            return
        }
        // On these two tabs a tip is shown, but the upload still proceeds.
        if (getTabId() == "TAB_ID_SHARE_SPACE_AND_RELATIVE" || getTabId() == "TAB_ID_RECENT_AND_FAVORITE") {
            val string = getString(R.string.doc_upload_file_tip)
            showToast(string)
        }
        val repository =
            RepositoryManager.getInstance()
                .getRepository("UploadingRepository")
        if (repository != null) {
            val docItems = ArrayList<DocTransfer>()
            for (file in selectedFiles) {
                val transfer = docTransferManager.docTransferDao
                val doc = transfer.createUploadTransfer(
                    docCommonReq, file,
                    docCommonReq.parentId,
                    mediaUrl,
                    transferType,
                    ""
                )
                docItems.add(doc)
            }
            (repository as UploadingTransferRepository).startUploadBatch(activity, docItems)
        }
    }

    /**
     * Only INTENT_SELECT_MAX is read here. A missing key keeps 9, and -1 also leaves the current
     * limit unchanged.
     */
    private fun initData() {
        val intent = this.arguments
        if (intent != null) {
            val selectCount = intent.getInt("INTENT_SELECT_MAX", 9)
            if (selectCount != -1) {
                maxSelectCount = selectCount
            }
        }
    }

    /**
     * Most of the action views are looked up inside moreFunctionView. If that view is absent they
     * stay null, and every later safe call on them does nothing.
     */
    private fun bindViews(view: View) {
        moreFunctionView = view.findViewById(R.id.view_more_function)
        deleteView = moreFunctionView?.findViewById(R.id.tv_delete)
        moveView = moreFunctionView?.findViewById(R.id.tv_move)
        copyView = moreFunctionView?.findViewById(R.id.tv_copy)
        saveView = moreFunctionView?.findViewById(R.id.tv_save)
        newFolderView = moreFunctionView?.findViewById(R.id.tv_new_folder)
        sendLayout = moreFunctionView?.findViewById(R.id.select_doc_send_layout)
        selectedSizeText = moreFunctionView?.findViewById<TextView>(R.id.doc_selected_size)
        selectedCountText = moreFunctionView?.findViewById<TextView>(R.id.doc_selected_size)
        assistantMemberNumText =
            moreFunctionView?.findViewById<TextView>(R.id.iv_assistant_member_num)
        // Called as soon as the size text is bound, so the total from ForwardDocManager shows
        // before any pick on this page.
        updateSelectedCount()
        sendButton = moreFunctionView?.findViewById<TextView>(R.id.btn_send_docs)
        deleteLabel = deleteView?.findViewById<TextView>(R.id.tv_delete_label)
        emptyText = view.findViewById<TextView>(R.id.tv_no_docs)
        sortView = view.findViewById(R.id.view_doc_sort)
        switchLayout = view.findViewById(R.id.view_switch_layout)
        searchIcon = view.findViewById<ImageView>(R.id.iv_search)
        newFolderText = newFolderView?.findViewById<TextView>(R.id.tv_ops_new_folder)
        copyToFolderText = saveView?.findViewById<TextView>(R.id.tv_doc_copy_to_folder)
    }

    /**
     * Wires the sort label, the select-mode toggle, the filter icon and the search icon. The
     * search click reads docCommonReq, so initRequest must have run by then.
     */
    private fun setupToolbarListeners() {
        val rightArrow = SkinResources.getIconDrawableDp(
            requireContext(),
            "w6s_skin_c_accent1_icf_common_right_arrow",
            10
        )

        val assistantMember =
            this.requireView().findViewById<TextView>(R.id.iv_assistant_member_num)
        assistantMember?.setCompoundDrawables(null, null, rightArrow, null)

        val downArrow = SkinResources.getIconDrawableDp(
            requireContext(),
            "w6s_skin_c_accent1_icf_common_down_arrow",
            10
        )

        val tvSort = this.requireView().findViewById<TextView>(R.id.tv_sort)
        tvSort?.setCompoundDrawables(null, null, downArrow, null)
        tvSort?.setOnClickListener { showSortDialog() }

        val selectModeIcon =
            this.requireView().findViewById<W6sIconicImageView>(R.id.cb_select_mode)
        // Entering select mode hides the floating button. Leaving it recomputes the button's
        // visibility and hides the action bar, and reloadDocs then clears the picked ids because
        // selectMode is false.
        selectModeIcon?.setOnClickListener {
            if (!selectMode) {
                selectMode = true
                val iv = this.requireView().findViewById<W6sIconicImageView>(R.id.cb_select_mode)
                iv.setColorFilter(
                    SkinResources.getColor(
                        this.requireContext(),
                        R.color.skin_secondary_text
                    )
                )
                fab?.hide()
            } else {
                selectMode = false
                val iv = requireView().findViewById<W6sIconicImageView>(R.id.cb_select_mode)
                iv.setColorFilter(
                    SkinResources.getColor(
                        requireContext(),
                        R.color.skin_primary_text
                    )
                )
                updateFabVisibility()
            }
            if (!selectMode) {
                moreFunctionView?.visibility = View.GONE
            }
            reloadDocs()
        }

        val cbFilterMode =
            this.requireView().findViewById<W6sIconicImageView>(R.id.cb_filter_mode)
        cbFilterMode?.setOnClickListener { showFilterDialog() }
        // Opens search for the current location. The 10058 result makes onActivityResult reload
        // this list.
        searchIcon?.setOnClickListener {
            val docsIntent = Intent()
            val docsParams = DocIntentParams(
                docCommonReq.volumeId,
                docCommonReq.collectionType,
                docCommonReq.volumeType,
                docCommonReq.ownerCode,
                docCommonReq.parentId
            )
            docsIntent.putExtra("INTENT_DOC_PARAMS", docsParams)
            docsIntent.putExtra("INTENT_IS_GLOBAL_SEARCH", isGlobalSearch)
            startActivityForFragment(
                this,
                "com.velbevan.workplus.module.docs_center.activity.DocSearchActivity",
                docsIntent,
                10058
            )
        }
    }

    /**
     * Wires taps on rows and on the bottom-bar actions. Move, copy and save use the listener
     * classes, each given this page.
     */
    private fun setupItemListeners() {
        adapter?.setOnItemClickListener(object :
            BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseRecyclerAdapter<Any, BaseRecyclerViewHolder>,
                view: View,
                position: Int
            ) {
                // Uses the tapped position directly as an index into docs.
                val doc = docs[position]
                fetchDocDetail(doc)
            }
        })
        // Deletion is delegated to confirmDeleteDocs with the adapter's picked ids. Afterwards
        // select mode is flipped and the bar hidden, whatever the user answers.
        deleteView?.setOnClickListener {
            context?.let { ctx ->
                confirmDeleteDocs(
                    lifecycleScope,
                    ctx,
                    docCommonReq,
                    adapter?.selectedIds
                )
            }

            selectMode = !selectMode
            moreFunctionView?.setVisibility(View.GONE)
        }
        moveView?.setOnClickListener(DocListUpdateClickListener(this))
        copyView?.setOnClickListener(DocListFetchClickListener(this))
        saveView?.setOnClickListener(DocTransferClickListener(this))
        newFolderView?.setOnClickListener { showNewFolderDialog() }
        // Finishes with INTENT_DISMISS_ACTIVITY set. A parent page that started this screen with
        // 10051 or 10058 sees that flag in onActivityResult and finishes as well, so the whole
        // stack of directory screens closes.
        sendButton?.setOnClickListener {
            val activity = activity
            if (activity != null) {
                val dismissIntent = Intent()
                dismissIntent.putExtra("INTENT_DISMISS_ACTIVITY", true)
                activity.setResult(Activity.RESULT_OK, dismissIntent)
            }
            activity?.finish()
        }
    }

    /**
     * Validates the name with checkDirName, then builds a create body holding the name, the parent
     * id (only when docCommonReq has one) and the logged-in user as operator.
     */
    private fun createFolder(folderName: String) {
        if (!checkDirName(context, folderName)) {
            return
        }
        val requestBody = CreateFolderRequestJson()
        requestBody.name = folderName
        if (!TextUtils.isEmpty(docCommonReq.parentId)) {
            requestBody.parentId = docCommonReq.parentId
        }
        val operatorInfo = CreateFolderRequestJson.Operator()
        operatorInfo.userId = LoginUserInfo.getInstance().getLoginUserBasic(context).userId
        requestBody.operator = operatorInfo
        // A copy carries the request type, op and body, so the page's docCommonReq stays a list
        // request.
        val createRequest = docCommonReq.copy()
        createRequest.setRequestType(1)
        createRequest.setOps("create")
        val requestBodyJson = Gson().toJson(requestBody)
        createRequest.setBody(requestBodyJson)
        createNewFolder(createRequest)
    }

    /**
     * The body is a JSON object with a single name field; for example, "Team" gives
     * {"name":"Team"}. It is sent through createVolumeFolder.
     */
    private fun createShareSpace(spaceName: String) {
        if (!checkDirName(context, spaceName)) {
            return
        }
        val payload = JSONObject()
        payload.put("name", spaceName)
        docCommonReq.setBody(payload.toString())
        createVolumeFolder(docCommonReq)
    }

    /**
     * Opens the tapped directory in a new screen with the same volume and owner, using the doc's
     * id as the parent. The role, save message and ops params are carried over so the child
     * behaves like this page; the 10051 result reloads this list.
     */
    fun openDocDir(doc: Doc) {
        val moveIntent = Intent()
        val intentParams = DocIntentParams(
            docCommonReq.volumeId,
            null,
            docCommonReq.volumeType,
            docCommonReq.ownerCode,
            doc.id,
            doc.name,
            null,
            doc.shared
        )
        moveIntent.putExtra("INTENT_PARAMS", intentParams)
        moveIntent.putExtra("INTENT_MOVE_MODE", moveMode)
        saveMessage?.let {
            moveIntent.putExtra("INTENT_DOC_SAVE_MESSAGE", it)
        }
        opsParams?.let {
            moveIntent.putExtra("INTENT_DOC_OPS_PARAMS", it)
        }
        moveIntent.putExtra("INTENT_DOC_IS_DIR_PATH", true)
        moveIntent.putExtra("INTENT_IS_GLOBAL_SEARCH", false)
        startActivityForFragment(
            this,
            "com.velbevan.workplus.module.docs_center.activity.DocDirActivity",
            moveIntent,
            10051
        )
    }

    /**
     * The click handler runs in lifecycleScope on the main thread, so it is cancelled when the
     * page's lifecycle ends.
     */
    private fun fetchDocDetail(doc: Doc) {
        lifecycleScope.launch(Dispatchers.Main) {
            DocItemClickHandler(this@BaseDocFragment, doc).handle()
        }
    }

    /**
     * The repository must be registered under this tag; otherwise the non-null cast fails before
     * anything is launched.
     */
    private fun createVolumeFolder(request: DocRequest) {
        val repository =
            RepositoryManager.getInstance()
                .getRepository("VolumeCompatRepositoryTag") as VolumeCompatRepository
        lifecycleScope.launch(Dispatchers.IO) {
            repository.newShareSpace(request)
        }
    }

    /**
     * An empty type string means no filter. Only a DocListRepository reloads; for other
     * repositories the type is just stored on the request.
     */
    open fun applyFileTypeFilter(fileType: String) {
        docCommonReq.setFileType(fileType)
        if (repository is DocListRepository) {
            lifecycleScope.launch(Dispatchers.Main) {
                (repository as DocListRepository).reloadData(docCommonReq)
            }
        }
    }

    /**
     * On the recent/favorite and share-space tabs, the folder is created through MyDocsRepository
     * and a tip is shown. Other tabs use this page's own repository.
     */
    open fun createNewFolder(request: DocRequest) {
        if (getTabId() == "TAB_ID_RECENT_AND_FAVORITE" || getTabId() == "TAB_ID_SHARE_SPACE_AND_RELATIVE") {
            val repo =
                RepositoryManager.getInstance()
                    .getRepository("MyDocsRepositoryTag")
            if (repo != null && repo is MyDocsRepository) {
                lifecycleScope.launch(Dispatchers.IO) {
                    repo.newFileRemote(null, request)
                }
            }
            val warning = getString(R.string.doc_new_folder_tip)
            showToast(warning)
            return
        }
        if (repository is DocListRepository) {
            lifecycleScope.launch(Dispatchers.IO) {
                (repository as DocListRepository).newFileRemote(null, request)
            }
        }
    }

    /**
     * Asks the repository to refresh the list. Picked ids are cleared only outside select mode, so
     * entering select mode keeps them.
     */
    open fun reloadDocs() {
        if (repository is DocListRepository) {
            (repository as DocListRepository).notifyListChanged()
        }
        if (!selectMode) {
            adapter?.selectedIds?.clear()
        }
    }

    open fun toggleSortOrder() {
        sortByName = !sortByName
        if (repository is DocListRepository) {
            (repository as DocListRepository).notifyListChanged()
        }
    }

    /**
     * Does nothing while the page has no context, so these calls are safe to make before attach or
     * after detach.
     */
    fun registerLocalReceiver(receiver: BroadcastReceiver, intent: IntentFilter) {
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(receiver, intent)
        }
    }

    fun unregisterLocalReceiver(receiver: BroadcastReceiver) {
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
        }
    }

    /**
     * Copies picks saved in ForwardDocManager for this directory back into the adapter. If none
     * are stored, the adapter's current ids are left as they are.
     */
    fun restoreSelection() {
        // Selected ids are kept per directory, keyed by the request's location fields
        val docType = docCommonReq.volumeId + "&" + docCommonReq.volumeType + "&"
        val key = docType + docCommonReq.ownerCode + "&" + docCommonReq.parentId
        val selectIds = ForwardDocManager.getInstance().getDocIds(key)
        if (!ListUtils.isEmpty(selectIds)) {
            adapter?.selectedIds?.clear()
            adapter?.selectedIds?.addAll(selectIds)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Builds an item request from the shower's location and returns its acl. The call runs on the
     * caller's dispatcher, so the caller chooses where the network work happens; the repository
     * must be registered under CommonRepositoryTag.
     */
    suspend fun queryDocRole(docShower: DocShower): DocRoleResp.Result {
        val itemCommonRequest = DocRequest.Builder(activity)
            .setVolumeId(docShower.volumeId)
            .setVolumeType(docShower.volumeType)
            .setOwnerCode(docShower.ownerCode)
            .setItemId(docShower.itemId)
            .build()
        val docRepository =
            RepositoryManager.getInstance()
                .getRepository("CommonRepositoryTag") as CommonRepository
        return docRepository.getCurrentItemAcl(itemCommonRequest)
    }

    /**
     * The button is shown only when the menu would have entries and select mode is off. Exceptions
     * are caught because buildFabMenuItems calls requireContext and resources, which throw once
     * the page is detached.
     */
    fun updateFabVisibility() {
        try {
            if (!ListUtils.isEmpty(buildFabMenuItems()) && !selectMode) {
                fab?.show()
            } else {
                fab?.hide()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Applies the role to the bottom bar. Delete, sort and layout switch are hidden, new folder
     * follows the create right, and modes 1, 2 and 3 each reveal one action when upload is
     * allowed. Mode 4 shows the send bar instead of the ops row.
     */
    fun updateOpsLayout(acl: Int) {
        if (moveMode == 0) {
            return
        }
        moreFunctionView?.visibility = View.VISIBLE
        deleteView?.visibility = View.GONE
        sortView?.visibility = View.GONE
        switchLayout?.visibility = View.GONE
        newFolderView?.visibility = if (canCreateFolder(acl)) View.VISIBLE else View.GONE
        saveView?.visibility =
            if (canUpload(acl) && moveMode == 1) View.VISIBLE else View.GONE
        copyView?.visibility =
            if (canUpload(acl) && moveMode == 2) View.VISIBLE else View.GONE
        moveView?.visibility =
            if (canUpload(acl) && moveMode == 3) View.VISIBLE else View.GONE
        if (moveMode == 4) {
            sendLayout?.visibility = View.VISIBLE
            val opsLayout = view?.findViewById<LinearLayout>(R.id.doc_ops_layout)
            opsLayout?.visibility = View.GONE
        }
    }

    fun updateEmptyView(visible: Boolean) {
        emptyText?.visibility = if (visible) View.VISIBLE else View.GONE
        // Any page with a role shows the generic empty text and icon.
        if (moveMode > 0) {
            emptyText?.text = getString(R.string.doc_no_file)
            emptyText?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                resources.getDrawable(R.mipmap.icon_common_nothing),
                null,
                null
            )
        }
        // In modes 1 to 3, an empty list without upload rights says so instead of the generic
        // text.
        if (1 <= moveMode && 3 >= moveMode && !canUpload(docsResult.acl) && visible) {
            emptyText?.text = getString(R.string.doc_no_auth_upload)
            emptyText?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                resources.getDrawable(R.mipmap.icon_doc_no_upload_auth),
                null,
                null
            )
        }
        recyclerView?.visibility = if (visible) View.GONE else View.VISIBLE
    }

    /**
     * Starts from docs_fab_1 and removes entries by their display text, so the array text must
     * match the string resources exactly. For example, the share-space tab at its root, opened by
     * the owner, drops new folder and upload and keeps new share space.
     */
    fun buildFabMenuItems(): ArrayList<String> {
        val menuItems = ArrayList<String>()
        val menuArray: Array<String> = resources.getStringArray(R.array.docs_fab_1)
        menuItems.addAll(menuArray)
        if (getTabId() == "TAB_ID_RECENT_AND_FAVORITE" || getTabId() == "TAB_ID_SHARE_SPACE_AND_RELATIVE") {
            val docMyRepository =
                RepositoryManager.getInstance()
                    .getRepository("MyDocsRepositoryTag")
            if (docMyRepository != null) {
                val myDocsRepository = docMyRepository as MyDocsRepository
                // Takes the acl from MyDocsRepository's latest result on these tabs, replacing
                // docsResult for every later reader.
                if (myDocsRepository.docsResultData.value != null) {
                    docsResult = myDocsRepository.docsResultData.value as DocsResult.Result
                }
            }
        }
        if (!canCreateFolder(docsResult.acl) || getTabId() == "TAB_ID_SHARE_SPACE_AND_RELATIVE") {
            menuItems.remove(getString(R.string.docs_new_folder))
        }
        // The new share space entry survives only for the owner, on the share-space tab, at its
        // root where parentId is empty.
        if (PersonalShareInfo.getInstance().isOwner(
                requireContext(),
                docCommonReq.ownerCode
            )
        ) {
            if (!TextUtils.isEmpty(docCommonReq.parentId) || getTabId() != "TAB_ID_SHARE_SPACE_AND_RELATIVE") {
                menuItems.remove(getString(R.string.docs_new_share_space))
            }
        } else {
            menuItems.remove(getString(R.string.docs_new_share_space))
        }
        if (!canUpload(docsResult.acl) || getTabId() == "TAB_ID_SHARE_SPACE_AND_RELATIVE") {
            menuItems.remove(getString(R.string.docs_upload_file))
        }
        return menuItems
    }

    override fun onDocItemClick(docShower: DocShower) {
    }

    abstract fun getTabId(): String
    abstract fun getTabType(): String
    abstract fun initViews(view: View)

    /** The page's role (see moveMode above); a page may give another one. */
    open fun getMoveMode(): Int = moveMode

    /** The hosting screen switched to the organization with this code; the page reloads for it. */
    abstract fun onOrganizationSwitched(orgCode: String)

    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        lifecycleScope.launch(Dispatchers.Main) {
            DocItemMoreClickHandler(this@BaseDocFragment, docShower).handle()
        }
    }

    /**
     * 10054 and 10061 carry picked files for an upload or reset. On mobile data the warning dialog
     * is shown first and the upload waits on its buttons. 10052 reloads when asked, while 10051
     * and 10058 always reload and close the screen too when the child asks to dismiss.
     */
    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        if (reqCode == 10054 && resultCode == Activity.RESULT_OK) {
            // The picker result is expected to hold the list; a missing intent throws here.
            selectedFiles =
                data!!.getSerializableExtra("GET_FILE_LIST_FLAG") as ArrayList<FileData>
            if (ChatPrefs.isMobileNetwork(context)) {
                showMobileNetworkWarning("UploadDoc")
                return
            }
            uploadSelectedFiles(getTabType(), "UploadDoc")
            return
        }
        if (reqCode == 10052 && resultCode == Activity.RESULT_OK) {
            val update = data?.getBooleanExtra("INTENT_RESULT_RELOAD_LOCAL_DATA", false)
            if (update != null) {
                if (update) {
                    if (repository is DocListRepository) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            (repository as DocListRepository).reloadData(docCommonReq)
                        }
                    }
                }
            }
        }
        if (reqCode == 10051 || reqCode == 10058) {
            if (repository is DocListRepository) {
                lifecycleScope.launch(Dispatchers.IO) {
                    (repository as DocListRepository).reloadData(docCommonReq)
                }
            }
            // Forwards the same result upward so each screen in the chain finishes in turn.
            if (data != null && resultCode == Activity.RESULT_OK && data.getBooleanExtra(
                    "INTENT_DISMISS_ACTIVITY",
                    false
                )
            ) {
                val activity = activity
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            }
        }
        if (reqCode == 10061 && resultCode == Activity.RESULT_OK) {
            selectedFiles =
                data!!.getSerializableExtra("GET_FILE_LIST_FLAG") as ArrayList<FileData>
            if (ChatPrefs.isMobileNetwork(context)) {
                showMobileNetworkWarning("ResetDoc")
                return
            }
            uploadSelectedFiles(getTabType(), "ResetDoc")
        }
    }

    /**
     * The adapter is passed along so the repository can append rows and update its load-more
     * state.
     */
    override fun onLoadMoreRequested() {
        if (repository is DocListRepository) {
            lifecycleScope.launch(Dispatchers.IO) {
                (repository as DocListRepository).loadMoreDocList(adapter, docCommonReq)
            }
        }
    }

    /**
     * Picks may have changed in a child directory screen, so the total is refreshed whenever this
     * page comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        updateSelectedCount()
    }

    /**
     * Order matters. initData sets the limit, bindViews finds the bar, and initViews lets the
     * subclass set its views, including recyclerView, before the adapter is attached. The
     * arguments are read next, then listeners are wired once the adapter exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        bindViews(view)

        initViews(view)

        if (arguments != null && arguments!!.get("INTENT_DOC_SAVE_MESSAGE") != null) {
            saveMessage =
                arguments!!.get("INTENT_DOC_SAVE_MESSAGE") as ChatPostMessage?
        }
        if (arguments != null && arguments!!.get("INTENT_DOC_OPS_PARAMS") != null) {
            opsParams = arguments!!.get("INTENT_DOC_OPS_PARAMS") as DocIntentParams?
        }
        if (arguments != null && arguments!!.get("INTENT_DOC_CAN_ADD_FAVORITE") != null) {
            canAddFavorite =
                arguments!!.get("INTENT_DOC_CAN_ADD_FAVORITE") as Boolean
        }
        // The role is baked into the adapter's params, so rows render for the same mode as the
        // bar.
        adapter =
            DocListAdapter(listener = this, docItemParams = DocItemParams.Builder().setMoveMode(moveMode).build())
        recyclerView?.adapter = adapter
        // The recent tab gets neither a header nor paging; every other tab gets both.
        if (getTabId() != "TAB_ID_RECENT") {
            adapter?.setHeader(HeaderItem())
            adapter?.setLoadMoreListener(this, recyclerView)
            adapter?.loadMoreShow()
        }
        // At this point docsResult usually still holds its default, so the acl-dependent views
        // reflect that until updateOpsLayout is called again.
        updateOpsLayout(docsResult.acl)
        setupItemListeners()
        setupToolbarListeners()
        updateSendButton()
    }

    /**
     * The parent id is also used as the doc id, so the request points at the directory being
     * listed.
     */
    fun initRequest(
        volumeId: String,
        volumeType: String,
        ownerCode: String,
        parentId: String,
        collectionType: String,
        acl: Int,
    ) {
        docCommonReq =
            DocRequest.Builder(activity).setVolumeId(volumeId).setVolumeType(volumeType)
                .setOwnerCode(ownerCode).setParentId(parentId).setDocId(parentId).setAcl(acl)
                .setCollectionType(collectionType).build()
    }

    /**
     * Entries appear in a fixed order and are filtered by the acl checks. During a video call,
     * preview, download, favorite, send copy and the online-office group are left out, and on a
     * pad the send-link entry is dropped.
     */
    fun buildMoreMenuItems(
        isByVideoCall: Boolean,
        doc: Doc,
        acl: Int,
        isVisitor: Boolean,
    ): ArrayList<String> {
        val menuItems = ArrayList<String>()
        if (!isByVideoCall) {
            // Preview is offered for office files, judged by name, or for images.
            if (canPreview(acl) && (isOfficeFile(doc.name) || FileData.FileType.File_Image.string.equals(
                    doc.fileType,
                    true
                ))
            ) {
                val itemText = getString(R.string.doc_more_item_preview)
                menuItems.add(itemText)
            }
            if (canDownload(acl)) {
                val itemText = getString(R.string.doc_more_item_download)
                menuItems.add(itemText)
            }
            // When isVisitor is true, the cancel entry is offered in place of adding to favorites.
            if (canAddFavorite) {
                if (isVisitor) {
                    val itemText = getString(R.string.doc_more_cancel_favorite)
                    menuItems.add(itemText)
                } else {
                    val itemText = getString(R.string.doc_more_item_favorite)
                    menuItems.add(itemText)
                }
            }
        }
        if (canMove(acl)) {
            val itemText = getString(R.string.docs_move)
            menuItems.add(itemText)
        }
        if (canCopy(acl)) {
            val itemText = getString(R.string.doc_copy)
            menuItems.add(itemText)
        }
        if (canRename(acl)) {
            val itemText = getString(R.string.doc_more_item_rename)
            menuItems.add(itemText)
        }
        if (canSend(acl)) {
            if (!DeviceUtil.isPad(context)) {
                val itemText = getString(R.string.doc_more_item_send_link)
                menuItems.add(itemText)
            }
            if (!isByVideoCall) {
                val itemText = getString(R.string.doc_more_item_send_copy)
                menuItems.add(itemText)
            }
        }
        // Reset, online edit and edit history require rename rights and a non-empty
        // ONLY_OFFICE_BASE_URL setting. Online edit is further limited to office extensions.
        if (canRename(acl) && !TextUtils.isEmpty(
                DomainSettingsManager.getInstance().getSettingValue(
                    "ONLY_OFFICE_BASE_URL"
                )
            ) && !isByVideoCall
        ) {
            var itemText = getString(R.string.doc_reset_file)
            menuItems.add(itemText)
            if (isOfficeFile(doc.extension)) {
                itemText = getString(R.string.doc_edit_online)
                menuItems.add(itemText)
            }
            itemText = getString(R.string.doc_edit_history)
            menuItems.add(itemText)
        }
        if (canShare(acl)) {
            var itemText = getString(R.string.doc_more_item_share)
            menuItems.add(itemText)
            itemText = getString(R.string.doc_share_history)
            menuItems.add(itemText)
        }
        if (canViewAttribute(acl)) {
            val itemText = getString(R.string.doc_more_item_attri)
            menuItems.add(itemText)
        }
        if (canManageAssistMember(acl) || canViewAssistMember(acl) || !DeviceUtil.isPad(context)) {
            val itemText = getString(R.string.doc_more_item_assist_member)
            menuItems.add(itemText)
        }
        if (canDelete(acl)) {
            val itemText = getString(R.string.docs_delete)
            menuItems.add(itemText)
        }
        return menuItems
    }

    /**
     * Shows a toast when the floating menu would be empty; otherwise it lists the entries. Upload
     * opens the file picker with 10054, whose result starts the upload in onActivityResult, and
     * other entries only close the dialog.
     */
    @SuppressLint("WrongConstant")
    open fun showMoreMenu() {
        val dialog = PopupListDialogFragment()
        if (buildFabMenuItems().isEmpty()) {
            val tip = getString(R.string.doc_ops_no_auth)
            showToast(tip)
            return
        }
        dialog.setItems(buildFabMenuItems().toTypedArray())
        dialog.setItemListener(object : PopupListDialogFragment.ItemClickListener {
            override fun onItemSelected(str: String) {
                if (str == getString(R.string.docs_new_folder)) {
                    showNewFolderDialog()
                } else if (str == getString(R.string.docs_new_share_space)) {
                    showNewShareSpaceDialog()
                } else if (str == getString(R.string.docs_upload_file)) {
                    val intent = Intent()
                    startActivityForFragment(
                        this@BaseDocFragment,
                        "com.selnotro.atwork.modules.file.activity.FileSelectActivity",
                        intent,
                        10054
                    )
                }
                dialog.dismiss()
            }
        })
        dialog.show(parentFragmentManager, BaseDocFragment::class.java.simpleName)
    }

    /**
     * When the page becomes visible, the button's state follows select mode. Because fab comes in
     * through the constructor, its click is pointed at this page's menu each time the page becomes
     * visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (!selectMode) {
                updateFabVisibility()
            } else {
                fab?.hide()
            }
            fab?.setOnClickListener { showMoreMenu() }
        }
    }
}
