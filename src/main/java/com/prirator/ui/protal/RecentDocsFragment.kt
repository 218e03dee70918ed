/*
 * Shows the signed-in employee's recently used documents as a list, with a select mode for bulk
 * removal and a per-item menu for sharing, downloading, member roles, favoriting and preview.
 * initData builds the shared request and a RecentUseListRepository, and registers that repository.
 * It then observes the view model so that every republished list is sorted and handed to the
 * adapter. Click handlers index into that same sorted list. Menu and preview actions first query
 * the item's ACL on the IO dispatcher, then act on the main thread.
 */
package com.prirator.ui.protal

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.PopupListDialogFragment
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManagerProvider
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.prirator.DocResult2
import com.prirator.R
import com.prirator.adapter.DocListAdapter
import com.prirator.api.request.DocItemParams
import com.prirator.api.request.DocRequest
import com.prirator.docops.DocItemActions
import com.prirator.docops.isOfficeFile
import com.prirator.viewmodel.RecentDocVM
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.model.DocShower
import com.prirator.model.VolumeInfo
import com.prirator.repository.CommonRepository
import com.prirator.repository.DownloadingTransferRepository
import com.prirator.repository.DocFavoriteListRepository
import com.prirator.repository.MyDocsRepository
import com.prirator.repository.RecentUseListRepository
import com.prirator.repository.RepositoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fragment for the recent-use tab. Most actions are guarded by
 * `::recentUserRepository.isInitialized`, because the repository exists only if initData found the
 * current employee.
 */
class RecentDocsFragment(tabType: Int = 0): DocsCenterPortalBaseFragment(null, tabType) {
    private lateinit var recentUseVM: RecentDocVM
    private lateinit var recentUserRepository: RecentUseListRepository
    /**
     * The sorted list last passed to adapter.setNewData. Item-click positions index into it, so it
     * must stay in the same order as the adapter's data.
     */
    private var docCollections: List<DocCollection> = ArrayList()
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView


    /**
     * Binds only the recycler view; the title bar and other views are looked up in onViewCreated.
     */
    override fun initViews(view: View) {
            recyclerView = view.findViewById(R.id.rv_my_doc)
    }

    /**
     * The back button and title are bound before initListener attaches handlers to them. initData
     * runs before initListener, so the repository already exists when the listeners are set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val checkMode = view.findViewById<W6sIconicImageView>(R.id.cb_select_mode)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        checkMode.visibility = View.GONE
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getText(R.string.recent_use)

        initData()
        initListener()
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()

        }

        // Each click starts a main-thread coroutine so the role lookup below can suspend on IO
        // without blocking the UI.
        adapter?.setOnItemClickListener { _, _, position ->
            lifecycleScope.launch(Dispatchers.Main) {
                val docCollection = docCollections[position]
                // In select mode a click toggles the item's id in the adapter's selection. The
                // action bar shows while at least one id is selected, and the coroutine returns
                // early so nothing is opened.
                if (selectMode) {
                    val selectedIds = adapter?.selectedIds!!
                    if (selectedIds.contains(docCollection.id)) {
                        selectedIds.remove(docCollection.id)
                    } else {
                        selectedIds.add(docCollection.id)
                    }
                    moreFunctionView?.visibility =
                        if (selectedIds.size > 0) View.VISIBLE else View.GONE
                    adapter?.notifyDataSetChanged()
                    return@launch
                }
                // A Doc is assembled from the collection's fields because the role query and the
                // preview activity both take a Doc.
                val doc = Doc()
                doc.itemId = docCollection.id
                doc.ownerId = docCollection.ownerId
                doc.ownerType = docCollection.ownerType
                doc.title = docCollection.title
                doc.extension = docCollection.itemFileType
                doc.mediaType = docCollection.mediaType
                val docRole = withContext(Dispatchers.IO) { queryDocRole(doc).acl }
                // If the flag tested by isFlag0x4Set is absent from the returned ACL, only the
                // no-permission toast is shown.
                if (!com.prirator.docops.isFlag0x4Set(docRole)) {
                    com.prirator.docops.showToast(getString(R.string.doc_ops_no_auth))
                } else {
                    val commonRepository = RepositoryManager.getInstance()
                        .getRepository("CommonRepositoryTag") as CommonRepository
                    val info: VolumeInfo =
                        commonRepository.getCurrentVolumeInfo(docCommonReq)
                    // Only images or files accepted by isOfficeFile go on to preview; any other
                    // type gets the not-supported toast.
                    if (doc.type != "image" && !isOfficeFile(doc.fileName)) {
                        ToastUtil.showToastFormatted(R.string.doc_not_support_preview_online_no_right)

                    } else {
                        // The preview activity is addressed by an explicit component in this app's
                        // package and receives the Doc and the current volume info as extras.
                        val intent = Intent()
                        intent.component = ComponentName(
                            AppInfoUtil.getPackageName(context),
                            "com.velbevan.workplus.module.docs_center.activity.DocPreviewActivity"
                        )
                        intent.putExtra("INTENT_DOC_PARAMS", doc)
                        intent.putExtra("INTENT_VOLUME_INFO", info)
                        startActivity(intent)
                    }
                }
            }
        }
        // Bulk removal sets opsType on the shared request, then deletes the selected ids on IO. It
        // also flips selectMode, hides the action bar and asks the repository to republish so the
        // observer redraws the list.
        deleteView?.setOnClickListener { v: View? ->
            docCommonReq.opsType = "un_favorite"
            val selectedIds = (adapter as DocListAdapter?)?.selectedIds
            if (::recentUserRepository.isInitialized) selectedIds?.let {
                // Built here and invoked right away
                val cancelFavoriteDocs = {
                    lifecycleScope.launch(Dispatchers.IO){
                        recentUserRepository.deleteRecentDocPrivate(docCommonReq, it)
                    }
                }
                cancelFavoriteDocs()
            }
            selectMode = !selectMode
            moreFunctionView?.visibility = View.GONE
            if (::recentUserRepository.isInitialized) recentUserRepository.republishList()


        }
    }

    override fun onOrganizationSwitched(orgCode: String) {
    }

    /**
     * Returns without setting anything up if the fragment has no context or no employee record is
     * found. In that case the repository stays uninitialized and the guarded methods do nothing.
     */
    private fun initData() {
        val context = context ?: return
        val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context)
        val uid = LoginUserInfo.getInstance().getLoginUserId(context)
        val currentEmp = EmployeeManagerProvider.employeeManager.queryEmployee(context, uid, orgCode)
        currentEmp?.let {
            // The request is scoped to the employee as owner, with "recently_usage" as the list
            // kind.
            initRequest(it.id, "employee", orgCode, "", "recently_usage", getMoveMode())
            recentUseVM = ViewModelProvider(this)[RecentDocVM::class.java]
            recentUserRepository = RecentUseListRepository(docCommonReq)

            // The repository is registered under "RecentDocsRepositoryTag" so other code can look
            // it up through RepositoryManager.
            RepositoryManager.getInstance().putRepository("RecentDocsRepositoryTag", recentUserRepository)
            recentUseVM.setRepository(recentUserRepository)
            // The observer is tied to viewLifecycleOwner, so it stops receiving updates once the
            // view is destroyed.
            recentUseVM.getFavorites().observe(viewLifecycleOwner, object : Observer<DocResult2<ArrayList<DocCollection>>> {
                override fun onChanged(result: DocResult2<ArrayList<DocCollection>>) {
                    if (!selectMode) {
                        fab?.show()
                    }
                    val data: ArrayList<DocCollection>? = result.value
                    // A null or empty result shows the empty view and leaves the adapter's
                    // previous data unchanged.
                    if (data != null && !ListUtils.isEmpty(data)) {
                        updateEmptyView(false)

                        // By name: descending; otherwise ascending by update time
                        docCollections = data.sortedWith(Comparator { left, right ->
                            if (sortByName) {
                                compareValues(right.name, left.name)
                            } else {
                                compareValues(right.updateTime, left.updateTime)
                            }
                        })
                        if(!sortByName) docCollections = docCollections.reversed()



                        (adapter as? DocListAdapter)?.selectMode = selectMode
                        if (!selectMode) {
                            fab?.show()
                        }
                        // This is the same list instance that click positions are read from.
                        adapter?.setNewData(docCollections)
                        return
                    }
                    updateEmptyView(true)
                }
            })
        }
    }


    /**
     * The file type is stored on the shared request, so later reloads and republished lists keep
     * using this filter.
     */
    override fun applyFileTypeFilter(fileType: String) {
        docCommonReq.fileType = fileType
        if (::recentUserRepository.isInitialized) lifecycleScope.launch(Dispatchers.IO){
            recentUserRepository.reloadData(docCommonReq)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_recent_use

    /**
     * Opens the per-item menu. The ACL is fetched on IO and passed to buildMoreMenuItems, and the
     * delete entry is removed afterwards, so this tab never offers it.
     */
    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        lifecycleScope.launch(Dispatchers.Main) {
            docShower.orgCode = docCommonReq.orgCode
            val popupListDialogFragment = PopupListDialogFragment()
            val docRole = withContext(Dispatchers.IO){ queryDocRole(docShower) }
            val docOptions = buildMoreMenuItems(docShower.itemType == "directory", docShower.doc, docRole.acl, false)
            docOptions.remove(getString(R.string.docs_delete))
            popupListDialogFragment.setItems(docOptions.toTypedArray())
            popupListDialogFragment.setItemListener { item ->
                popupListDialogFragment.dismiss()
                // Menu choices are matched by their localized label strings, so each branch must
                // use the same string resource that buildMoreMenuItems used for that entry.
                if (item == getString(R.string.doc_more_item_share)) {
                    DocItemActions.shareDoc(lifecycleScope, context, docCommonReq, docShower)
                } else if (item == getString(R.string.doc_more_item_download)) {
                    // A download creates a transfer record and starts it through the repository
                    // registered under "DownloadingRepositoryTag". It then sets the transfer-dot
                    // flag and broadcasts locally so listeners can refresh that indicator.
                    val transfer = docTransferManager.docTransferDao.createTransfer(docShower, "DownloadingRepositoryTag", "")
                    val downloadingRepository =
                        RepositoryManager.getInstance().getRepository("DownloadingRepositoryTag") as DownloadingTransferRepository
                    downloadingRepository.startTransfer(
                        activity,
                        transfer,
                        false
                    )
                    PersonalShareInfo.getInstance().setTransferDotVisible(context, true)
                    LocalBroadcastManager.getInstance(
                        context!!
                    ).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
                } else if (item == getString(R.string.doc_more_item_assist_member)) {
                    val intent = Intent()
                    intent.component = ComponentName(
                        AppInfoUtil.getPackageName(context),
                        "com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity"
                    )
                    // CheckRole carries the item's location and its ACL to the role-view activity,
                    // with checkType "CheckDocRole".
                    val checkRole = CheckRole()
                    checkRole.itemId = docShower.itemId
                    checkRole.volumeId = docShower.volumeId
                    checkRole.volumeType = docShower.volumeType
                    checkRole.orgId = docShower.orgId
                    checkRole.parentId = docShower.parentId
                    checkRole.checkType = "CheckDocRole"
                    checkRole.acl = docRole.acl
                    intent.putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
                    intent.putExtra("INTENT_SHOW_EXPAND", true)
                    startActivity(intent)
                } else if (item == getString(R.string.doc_more_item_favorite)) {
                    val docRequest = DocRequest.Builder(activity)
                        .setVolumeId(docShower.volumeId).setVolumeType(docShower.volumeType).setOrgId(docShower.orgId).setOps("favorite")
                        .setItemId(docShower.itemId).build()
                    val docFavoriteListRepository =
                        RepositoryManager.getInstance().getRepository("FavoriteDocsRepositoryTag")
                    // Favoriting runs only when a DocFavoriteListRepository is registered under
                    // "FavoriteDocsRepositoryTag"; otherwise the choice silently does nothing.
                    if (docFavoriteListRepository != null && docFavoriteListRepository is DocFavoriteListRepository) {
                        lifecycleScope.launch(Dispatchers.IO){
                            docFavoriteListRepository.favoriteDocOps(docRequest, "favorite")
                        }
                    }
                } else if (item == this@RecentDocsFragment.getString(R.string.doc_more_item_preview)) {
                    DocItemActions.previewDoc(lifecycleScope, context, docShower, docCommonReq, false)
                }
            }
            popupListDialogFragment.show(
                parentFragmentManager,
                "Show_more_item"
            )
        }
    }

    /**
     * Flipping sortByName and republishing makes the observer re-sort the same data under the new
     * order.
     */
    override fun toggleSortOrder() {
        if (!::recentUserRepository.isInitialized) return
        sortByName = !sortByName
        recentUserRepository.republishList()
    }

    /**
     * Republishes the current list and, outside select mode, clears any leftover selection.
     */
    override fun reloadDocs() {
        if (::recentUserRepository.isInitialized) recentUserRepository.republishList()
        if (!selectMode) {
            adapter?.selectedIds?.clear()
        }
    }

    /**
     * Folder creation goes through the repository registered under "MyDocsRepositoryTag". The tip
     * toast is shown as soon as the coroutine is launched, without waiting for newFileRemote to
     * finish.
     */
    override fun createNewFolder(request: DocRequest) {
        val repository = RepositoryManager.getInstance().getRepository("MyDocsRepositoryTag")
        repository?.let {
            lifecycleScope.launch(Dispatchers.IO) {
                (it as MyDocsRepository).newFileRemote(null, request)

            }
            com.prirator.docops.showToast(getString(R.string.doc_new_folder_tip))
        }
    }

    /**
     * Returns "MyDocsRepositoryTag", the same tag that createNewFolder looks up, rather than the
     * recent-docs tag.
     */
    override fun getTabType(): String {
        return "MyDocsRepositoryTag"
    }

    override fun getTabId(): String {
        return "TAB_ID_RECENT"
    }

}
