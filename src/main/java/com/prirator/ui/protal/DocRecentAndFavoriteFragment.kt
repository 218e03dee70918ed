/*
 * Shows a user's recently used documents in a header above a list of favorite documents, and
 * reports how many documents are expiring. When the view is created it looks up the logged-in
 * employee and builds three requests (recent, favorite, expiring). It makes one repository per
 * request, registers each with RepositoryManager under a string tag and hands them to
 * RecentAndFavoriteVM. The fragment observes that view model's LiveData to fill the two adapters
 * and toggle the section views. Local broadcasts trigger reloads, organization switches rebuild
 * the requests and reload, and item clicks check the doc's acl before opening it.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManagerProvider
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prirator.R
import com.prirator.adapter.DocListAdapter
import com.prirator.api.request.DocItemParams
import com.prirator.api.request.DocRequest
import com.prirator.docops.DocItemActions
import com.prirator.docops.getDefaultExpireTime
import com.prirator.docops.isFlag0x4Set
import com.prirator.docops.isOfficeFile
import com.prirator.docops.showToast
import com.prirator.fragment.listener.DocItemListener
import com.prirator.fragment.listener.DocsListener
import com.prirator.fragment.listener.EmployeeQueryCallback
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.model.DocShower
import com.prirator.repository.DocExpiringRepository
import com.prirator.repository.DocFavoriteListRepository
import com.prirator.repository.RecentUseListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.protal.component.RecentAndFavoriteHeader
import com.prirator.viewmodel.RecentAndFavoriteVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fab and 0 go to the base fragment; docsListener may be null, and then organization switches
 * do nothing here.
 */
class DocRecentAndFavoriteFragment(fab: FloatingActionButton, private val docsListener: DocsListener?) : DocsCenterPortalBaseFragment(fab, 0), DocItemListener {

    /**
     * Obtained in initData and scoped to this fragment, so it survives view recreation while the
     * fragment lives.
     */
    private lateinit var recentAndFavoriteVM: RecentAndFavoriteVM

    /**
     * repository
     */
    private lateinit var recentUseRepository: RecentUseListRepository
    /**
     * Built in initData from favoriteDocCommonReq and registered under FavoriteDocsRepositoryTag,
     * so code that looks up that tag gets this same instance.
     */
    private lateinit var favoriteRepository: DocFavoriteListRepository
    /**
     * Registered under ExpiringRepositoryTag; its results only feed the red-dot count broadcast,
     * not a list in this fragment.
     */
    private lateinit var expiringRepository: DocExpiringRepository
    /**
     * view
     */
    private lateinit var rvFavorite: RecyclerView
    /**
     * Empty-state text; the code here only ever hides it, once either list has items.
     */
    private lateinit var nothingView: TextView
    /**
     * Holds the recent-use list, its load-more link and the favorites title, and is added as a
     * header of the favorites list.
     */
    private lateinit var recentHeaderView: RecentAndFavoriteHeader

    /**
     * Lateinit and first set in initData; onOrganizationSwitched replaces them, and each reload
     * call passes the current one to its repository.
     */
    private lateinit var recentDocCommonReq: DocRequest
    private lateinit var favoriteDocCommonReq: DocRequest
    private lateinit var expireCommonReq: DocRequest


    /**
     * Sorted copies of the adapter data, kept so a click position can be mapped back to its
     * DocCollection; both start empty until LiveData delivers.
     */
    private var recentDocs: List<DocCollection> = ArrayList()
    private var favoriteDocs: List<DocCollection> = ArrayList()

    /**
     * Scene RecentUse is stored in the item params; initViews caps this adapter at five rows.
     */
    private val recentAdapter: DocListAdapter = DocListAdapter(listener = this, docItemParams = DocItemParams.Builder().build().apply {
        scene = "RecentUse"
    })

    /**
     * Favorite rows are marked editable, and the scene string "Favorite" is the same value rename
     * compares adapterType against.
     */
    private val favoriteAdapter: DocListAdapter = DocListAdapter(listener = this, docItemParams = DocItemParams.Builder().build().apply {
        isEditable = true
        scene = "Favorite"
    })

    override fun getLayoutId(): Int = R.layout.fragment_recent_and_favorite

    override fun getTabId(): String = "TAB_ID_RECENT_AND_FAVORITE"

    override fun getTabType(): String = "MyDocsRepositoryTag"

    /**
     * Returns early with no activity, leaving the lateinit views unset. The recent list sits
     * inside a header of the favorites RecyclerView, so both lists scroll as one.
     */
    override fun initViews(view: View) {
        activity ?: return

        rvFavorite = view.findViewById(R.id.rv_favorite)
        nothingView = view.findViewById(R.id.tv_no_docs)

        // The limit of five matches the size > 5 check that shows tvLoadMore in the recent
        // observer.
        recentAdapter.itemLimit = 5
        recentHeaderView = RecentAndFavoriteHeader(requireActivity())
        recentHeaderView.rvRecentUse.adapter = recentAdapter

        rvFavorite.adapter = favoriteAdapter
        favoriteAdapter.addHeaderView(recentHeaderView)
    }

    /**
     * 回调逻辑
     */
    private val receiver = object : BroadcastReceiver() {
        // Both actions are checked independently; a null intent gives a null action, and a null
        // String's equals returns false, so nothing runs.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action.equals("RECEIVER_ACTION_REFRESH")) {
                repositoryRefresh()
            }
            if (intent?.action.equals("RECEIVER_EXPIRING_REFRESH")) {
                expiringRefresh()
            }
        }
    }

    /**
     * repository刷新
     */
    private fun repositoryRefresh() {
        // initData can return before creating the repositories, when there is no context or no
        // employee, so a broadcast then is ignored.
        if (!this::favoriteRepository.isInitialized || !this::recentUseRepository.isInitialized) return
        // Favorites reload before recent use, one after the other in the same IO coroutine.
        lifecycleScope.launch(Dispatchers.IO) {
            // reload收藏
            favoriteRepository.reloadData(favoriteDocCommonReq)

            // reload最近使用
            recentUseRepository.reloadData(recentDocCommonReq)
        }
    }

    private fun expiringRefresh() {
        // Same guard as repositoryRefresh, since expiringRepository is only set once an employee
        // is found.
        if (!this::expiringRepository.isInitialized) return
        lifecycleScope.launch(Dispatchers.IO) {
            // Re-queries with the current expire request and the default expire time.
            expiringRepository.recallApi(expireCommonReq, getDefaultExpireTime())
        }
    }

    /**
     * doc Request 构造
     */
    private fun buildCommonRequest(ownerId: String, ownerType: String, orgId: String, folderId: String, scene: String) = DocRequest.Builder(activity)
            .setOwnerId(ownerId)
            .setOwnerType(ownerType)
            .setOrgCode(orgId)
            .setFolderId(folderId)
            .setScene(scene)
            .build()

    /**
     * Leaves every field unset and observes nothing if there is no context or the employee lookup
     * returns null, so both lists stay empty.
     */
    private fun initData() {
        context ?: return
        val orgCode = PersonalShareInfo.getInstance().getCurrentOrgCode(context)
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        val manager = EmployeeManagerProvider.employeeManager
        // context!! relies on the null check at the top of this method.
        val employee = manager.findEmployee(context!!, orgCode, userId)

        employee ?: return
        // Sets up the base request with the employee as owner before the three scene-specific
        // requests are built.
        initRequest(employee.id, "employee", orgCode, "", "", 0)

        recentDocCommonReq = buildCommonRequest(employee.id, "employee", orgCode, "", "recently_usage")
        favoriteDocCommonReq = buildCommonRequest(employee.id, "employee", orgCode, "", "favorite")
        // The expiring request carries only the org code; owner, folder and scene are empty.
        expireCommonReq = buildCommonRequest("", "", orgCode, "", "")

        expiringRepository = DocExpiringRepository(expireCommonReq)
        RepositoryManager.getInstance().putRepository("ExpiringRepositoryTag", expiringRepository)

        recentUseRepository = RecentUseListRepository(recentDocCommonReq)
        favoriteRepository = DocFavoriteListRepository(favoriteDocCommonReq)

        RepositoryManager.getInstance().putRepository("FavoriteDocsRepositoryTag", favoriteRepository)
        RepositoryManager.getInstance().putRepository("RecentDocsRepositoryTag", recentUseRepository)

        // Repositories must be given to the view model before its LiveData is observed below.
        recentAndFavoriteVM = ViewModelProvider(this).get(RecentAndFavoriteVM::class.java)
        recentAndFavoriteVM.setExpiringDocRepository(expiringRepository)
        recentAndFavoriteVM.setRecentUseRepository(recentUseRepository)
        recentAndFavoriteVM.setFavoriteRepository(favoriteRepository)

        recentAndFavoriteVM.recentUse.observe(viewLifecycleOwner, Observer {
            // A null payload hides the recent section; an empty list also hides it but leaves
            // nothingView untouched.
            when (val value = it.value) {
                null -> recentHeaderView.viewRecentUse.visibility = View.GONE

                else -> {
                    if (!ListUtils.isEmpty(value)) {
                        nothingView.visibility = View.GONE

                        recentHeaderView.viewRecentUse.visibility = View.VISIBLE
                        // Newest first by sortTime: items with 30, 10, 20 become 30, 20, 10. With
                        // six items tvLoadMore shows while the adapter displays five.
                        recentDocs = value.sortedByDescending { d -> d.sortTime }
                        recentHeaderView.tvLoadMore.visibility = if (recentDocs.size > 5) View.VISIBLE else View.GONE
                        recentAdapter.setNewData(recentDocs)
                    } else {
                        recentHeaderView.viewRecentUse.visibility = View.GONE
                    }
                }
            }
        })

        recentAndFavoriteVM.favorites.observe(viewLifecycleOwner, Observer {
            // A null payload is ignored, so the previously shown favorites stay.
            when (val value = it.value) {
                null -> {

                }

                else -> {
                    // An empty list hides the favorites title but is still passed to the adapter
                    // below, clearing old rows.
                    recentHeaderView.tvFavorite.visibility = if (ListUtils.isEmpty(value)) View.GONE else {
                        nothingView.visibility = View.GONE
                        View.VISIBLE
                    }

                    favoriteDocs = value.sortedByDescending { d -> d.sortTime }
                    favoriteAdapter.setNewData(favoriteDocs)
                }
            }
        })

        // Only the count is used: three expiring docs send an extra of 3, an empty list sends 0,
        // and a null payload sends nothing.
        recentAndFavoriteVM.getExpiringDocs(getDefaultExpireTime()).observe(viewLifecycleOwner, Observer {
            when (val value = it.value) {
                null -> {

                }
                else -> {
                    // Skipped when the fragment has no activity.
                    activity?.let { act ->
                        val manager = LocalBroadcastManager.getInstance(act)
                        val intent = Intent("ACTION_REFRESH_MORE_DOT")
                        intent.putExtra("INTENT_REFRESH_MORE_RED_DOT_COUNT", value.size)
                        manager.sendBroadcast(intent)
                    }
                }
            }
        })
    }

    /**
     * The click position is used directly as an index into recentDocs or favoriteDocs, which hold
     * the lists last given to each adapter.
     */
    private fun registerListener() {
        recentAdapter.setOnItemClickListener { _, _, position ->
            onDocCollectionItemClicked(recentDocs[position])
        }
        favoriteAdapter.setOnItemClickListener { _, _, position ->
            onDocCollectionItemClicked(favoriteDocs[position])
        }
    }

    /**
     * 打开文件
     */
    private fun onDocCollectionItemClicked(docCollection: DocCollection) {
        // Starts on Main so the preview and toast run there, while the role query is moved to IO
        // below.
        lifecycleScope.launch(Dispatchers.Main) {
            // Copies only the fields the role query and preview need from the collection into a
            // fresh Doc.
            val doc = Doc()
            doc.id = docCollection.id
            doc.ownerId = docCollection.ownerId
            doc.ownerType = docCollection.ownerType
            doc.orgCode = docCollection.orgCode
            doc.parentId = docCollection.parentId
            doc.docType = docCollection.docType

            when {
                // The acl from queryDocRole is tested with isFlag0x4Set; when set, the doc is
                // previewed with a request built from its owner, org and parent, with an empty
                // scene.
                isFlag0x4Set(withContext(Dispatchers.IO) { queryDocRole(doc).acl }) -> {
                    // 存在权限，以正常流程打开文件
                    DocItemActions.previewDoc(lifecycleScope, context, doc, buildCommonRequest(doc.ownerId, doc.ownerType, doc.orgCode, doc.parentId, ""), false)
                }

                else -> {
                    // 无访问权限，给出无权访问toast提示，并将该文件从最近使用列表中移除（调用最近使用删除接口，删除该条日志）
                    val request = buildCommonRequest(docCollection.ownerId, docCollection.ownerType, docCollection.orgCode, "", "recently_usage")
                    // Otherwise the entry is deleted from recent use by its itemId, whether it was
                    // clicked in the recent or the favorite list, and the no-access toast follows.
                    recentUseRepository.deleteRecentDocPrivate(request, arrayListOf(docCollection.itemId))
                    showToast(getString(R.string.doc_ops_no_auth))
                }
            }
        }
    }

    /**
     * 重命名
     */
    fun showRenameDialog(docShower: DocShower, adapterType: String) {
        // Prefills the input with the display name from FileData.getFileDisplayName and selects
        // it; adapterType picks which repository renames.
        val inputDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        inputDialog.setTitleText(R.string.doc_more_item_rename)
        inputDialog.setInputHint(R.string.docs_please_input_folder_name)
        inputDialog.setCancelable(true)
        inputDialog.setInputTextAndSelect(FileData.getFileDisplayName(docShower.name), true)
        // An empty input is ignored; any other text goes straight to rename.
        inputDialog.setInputListener {
            if (TextUtils.isEmpty(it)) {
                return@setInputListener
            }
            rename(docShower, it, adapterType)
        }
        // The positive button only hides the keyboard; the rename runs from the input listener.
        inputDialog.setPositiveListener { action ->
            inputDialog.hideKeyboard(activity)
        }
        inputDialog.showKeyboardDelayed(activity)
        inputDialog.show()
    }

    private fun rename(docShower: DocShower, newName: String, adapterType: String) {
        // Clears the keyword on docCommonReq before the rename request is built.
        docCommonReq.setKeyword("")
        // Identifies the item by owner, org and itemId. The repository also receives the matching
        // list request: "Favorite" goes to favorites, any other value to recent use.
        val request = DocRequest.Builder(activity)
                .setOwnerId(docShower.ownerId)
                .setOwnerType(docShower.ownerType)
                .setOrgCode(docShower.orgCode)
                .setItemId(docShower.itemId)
                .build()
        lifecycleScope.launch(Dispatchers.IO) {
            when (adapterType) {
                "Favorite" -> favoriteRepository.renameDoc(favoriteDocCommonReq, request, docShower, newName)
                else -> recentUseRepository.renameDoc(recentDocCommonReq, request, docShower, newName)
            }
        }
    }

    /**
     * Only DocCollection items act here, each removing that one item from favorites; other
     * DocShower types are ignored.
     */
    override fun onDocItemClick(shower: DocShower) {
        when (shower) {
            is DocCollection -> {
                lifecycleScope.launch(Dispatchers.IO) {
                    val selectedDocItems = arrayListOf(shower)
                    // The repository is passed to its own method together with the favorite
                    // request and the one-item list.
                    favoriteRepository.deleteFavoriteDocCollection(favoriteRepository, favoriteDocCommonReq, selectedDocItems)
                }
            }
        }
    }

    /**
     * The callback returns when no employee is found or when initData never created the
     * repositories.
     */
    override fun onOrganizationSwitched(orgCode: String) {
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        docsListener?.queryEmployee(userId, orgCode, object : EmployeeQueryCallback {
            override fun onEmployeeQueried(employee: Employee?) {
                employee ?: return
                if (!this@DocRecentAndFavoriteFragment::recentUseRepository.isInitialized) return

                // In one IO coroutine, each scene request is rebuilt for the new org before its
                // repository reloads and loads the next page: recent, then favorites, then
                // expiring.
                lifecycleScope.launch(Dispatchers.IO) {
                    initRequest(employee.id, "employee", orgCode, "", "", 0)

                    recentDocCommonReq = buildCommonRequest(employee.id, "employee", orgCode, "", "recently_usage")
                    recentUseRepository.reloadData(recentDocCommonReq)
                    recentUseRepository.loadNextPage(recentDocCommonReq)

                    favoriteDocCommonReq = buildCommonRequest(employee.id, "employee", orgCode, "", "favorite")
                    favoriteRepository.reloadData(favoriteDocCommonReq)
                    favoriteRepository.loadNextPage(favoriteDocCommonReq)

                    expireCommonReq = buildCommonRequest("", "", orgCode, "", "")
                    expiringRepository.recallApi(expireCommonReq, getDefaultExpireTime())
                }
            }
        })
    }

    /**
     * Queries the role on IO, then builds the menu from the directory flag, the doc, its acl and
     * editability; delete and move are always removed.
     */
    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        lifecycleScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                queryDocRole(docShower)
            }

            val moreItemData =  buildMoreMenuItems(docShower.type == "directory", docShower.doc, result.acl, docItemParams.isEditable)
            moreItemData.remove(getString(R.string.docs_delete))
            moreItemData.remove(getString(R.string.docs_move))

            // An office file whose menu still offers rename gains the edit-history entry; a
            // non-office file, or one without rename, does not.
            if (moreItemData.contains(getString(R.string.doc_more_item_rename)) && isOfficeFile(docShower.name)) {
                moreItemData.add(getString(R.string.doc_edit_history))
            }

            // docCommonReq gets this item's id before it is handed to the menu dialog.
            docCommonReq.setItemId(docShower.itemId)
            activity?.let {
                DocItemActions.showMoreDialog(lifecycleScope, it, this@DocRecentAndFavoriteFragment, moreItemData, docCommonReq, docShower, null, docItemParams.scene, false)
            }
        }
    }

    /**
     * initData must run first, since registerListener and the receiver's handlers use the fields
     * it sets; broadcasts sent before registration are not received.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()

        val intentFilter: IntentFilter = IntentFilter().apply {
            addAction("RECEIVER_ACTION_REFRESH")
            addAction("RECEIVER_EXPIRING_REFRESH")
        }
        registerLocalReceiver(receiver, intentFilter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10060 && resultCode == Activity.RESULT_OK) {
            data ?: return

            val role = data.getParcelableExtra<CheckRole>("INTENT_CHECK_ROLE_PARAMS")
            role ?: return
        }
    }

    /**
     * The receiver registered in onViewCreated is removed here, before the base class teardown.
     */
    override fun onDestroy() {
        unregisterLocalReceiver(receiver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
