/*
 * Shows the logged-in user's own documents as one tab of the documents portal. On view creation it
 * looks up the employee for the current org, builds docCommonReq, creates a MyDocsRepository
 * registered under "MyDocsRepositoryTag", and binds a DocListVM with two LiveData streams. The
 * list stream trims and sorts entries and feeds the adapter. The result stream stores docsResult,
 * rebuilds volume and shows or hides the controls that depend on the ACL. A local refresh
 * broadcast, an org switch and the results of launched activities each trigger a reload or update
 * in-memory state.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManagerProvider
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mikepenz.iconics.utils.colorInt
import com.prirator.R
import com.prirator.docops.isFlag0x10000Set
import com.prirator.docops.isFlag0x4000Set
import com.prirator.docops.isFlag0x8000Set
import com.prirator.docops.startActivityForFragmentLocal
import com.prirator.docops.startActivityLocal
import com.prirator.fragment.listener.DocsListener
import com.prirator.fragment.listener.EmployeeQueryCallback
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.Volume
import com.prirator.repository.DocListRepository
import com.prirator.repository.MyDocsRepository
import com.prirator.repository.RepositoryManager
import com.prirator.viewmodel.DocListVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * tabIndex is passed to the base class and is also returned unchanged by getMoveMode, so it
 * decides the move-mode trimming in the list observer.
 */
class MyDocsFragment(
    spFab: FloatingActionButton?,
    private val docsListener: DocsListener?,
    private var tabIndex: Int
) : DocsCenterPortalBaseFragment(spFab, tabIndex) {

    /**
     * Assigned only inside initData, and only when the employee lookup returns non-null.
     */
    private lateinit var myDocsVM: DocListVM

    /**
     * Registered in onViewCreated and unregistered in onDestroy. Any action other than
     * "RECEIVER_ACTION_REFRESH" is ignored.
     */
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or null action compares as not equal here, so nothing is reloaded.
            if (intent?.action.equals("RECEIVER_ACTION_REFRESH")) {
                repositoryRefresh()
            }
        }
    }

    private fun repositoryRefresh() {
        // Any exception thrown while reading repository counts as "no repository", so the reload
        // is skipped instead of crashing the receiver.
        if (runCatching { repository }.getOrNull() is DocListRepository) {
            // Runs on the Main dispatcher inside lifecycleScope, so a pending reload is cancelled
            // when the fragment is destroyed.
            lifecycleScope.launch(Dispatchers.Main) {
                (repository as DocListRepository).reloadData(docCommonReq)
            }
        }
    }

    override fun initViews(root: View) {
        val tvName = root.findViewById<TextView>(R.id.iv_assistant_member_num)
        tvName.text = getString(R.string.doc_more_item_assist_member)

        recyclerView = root.findViewById(R.id.rv_my_doc)
        // The member label shows when either ACL flag is set or the device is not a pad. The same
        // rule runs again at 211 once the real docsResult arrives.
        tvName.visibility =
            if (isFlag0x4000Set(docsResult.acl) || isFlag0x8000Set(docsResult.acl) || !DeviceUtil.isPad(activity)) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // 新建文件夹按钮
        val settingIcon = SkinResources.getIconDrawableDp(
            context!!,
            "w6s_skin_icf_dc_mkdir",
            16
        )
        // The icon is tinted only if it was found. A null icon still goes to setCompoundDrawables,
        // which leaves the text with no left drawable.
        if (settingIcon != null) {
            settingIcon.colorInt = SkinResources.getColor(
                context!!,
                R.color.skin_secondary
            )
        }
        newFolderText?.setCompoundDrawables(settingIcon, null, null, null)

        // 拷贝到文件夹按钮
        val copyToFolderIcon = SkinResources.getIconDrawableDp(
            context!!,
            "w6s_skin_icf_dc_copy_to_dir",
            16
        )
        if (copyToFolderIcon != null) {
            copyToFolderIcon.colorInt = SkinResources.getColor(
                context!!,
                R.color.skin_secondary
            )
        }
        copyToFolderText?.setCompoundDrawables(copyToFolderIcon, null, null, null)

        // 删除按钮
        val deleteIcon = SkinResources.getIconDrawableDp(
            context!!,
            "w6s_skin_c_accent0_icf_chat_item_menu_delete",
            16
        )
        if (deleteIcon != null) {
            deleteIcon.colorInt = SkinResources.getColor(
                context!!,
                R.color.skin_accent0
            )
        }
        deleteLabel?.setCompoundDrawables(deleteIcon, null, null, null)
    }

    override fun getLayoutId(): Int = R.layout.fragment_docs_list

    override fun getTabType(): String {
        // Must match the key passed to RepositoryManager.putRepository in initData.
        return "MyDocsRepositoryTag"
    }

    override fun getTabId(): String {
        return "TAB_ID_MY"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initData() {
        // Without an attached context, no request, repository or observers are set up for this
        // view.
        if (context == null) {
            return
        }
        val context = context!!
        val orgCode = PersonalShareInfo.getInstance().getCurrentOrgCode(context)
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        // A null employee skips the whole block, so the list and the ACL controls are never wired
        // for this view.
        EmployeeManagerProvider.employeeManager.queryEmployee(
            context,
            loginUserId,
            orgCode
        )?.let {
            // Builds docCommonReq from the employee id, the current org and the move mode. The
            // repository and both observers below read it.
            initRequest(it.id, "employee", orgCode, "", "", getMoveMode())
            restoreSelection()

            // Scoped to the fragment rather than its view, so the same DocListVM is reused if the
            // view is recreated.
            myDocsVM = ViewModelProvider(this).get(DocListVM::class.java)
            repository = MyDocsRepository(docCommonReq)
            RepositoryManager.instance.putRepository(
                "MyDocsRepositoryTag",
                repository
            )
            myDocsVM.repository = repository as MyDocsRepository
            // Observed with viewLifecycleOwner, so the observer is dropped when the view is
            // destroyed.
            myDocsVM.searchDocs(adapter).observe(this.viewLifecycleOwner) { result ->
                if (!selectMode) {
                    fab?.show()
                }
                // In move modes 1 to 3, the first unpinned entry is removed from result.value in
                // place. For example, with mode 2, [pinned A, B, C] becomes [A, C]. movedRemoved
                // makes the second attempt at 170 run only if this one removed nothing, so at most
                // one entry is dropped per emission.
                var movedRemoved = false
                if (getMoveMode() in 1..3) {
                    result.value?.firstOrNull { !it.isPinned }?.let {
                        movedRemoved = result.value?.remove(it) == true
                    }
                }
                // A null or empty list shows the empty view and leaves the adapter's current data
                // unchanged.
                if (result.value != null && !ListUtils.isEmpty(result.value)) {
                    updateEmptyView(false)

                    if (getMoveMode() in 1..3 && !movedRemoved) {
                        result.value?.firstOrNull { !it.isPinned }?.let {
                            result.value?.remove(it)
                        }
                    }
                    // Because false sorts before true, files come before directories. By name,
                    // [dir X, b, a] becomes [a, b, X]. Otherwise, files still come first and each
                    // group is ordered newest updateTime first.
                    if (sortByName) {
                        result.value?.sortWith(
                            compareBy(
                                { it.type == "directory" },
                                { it.name }
                            )
                        )
                    } else {
                        result.value?.sortWith(
                            compareBy<Doc> { it.type == "directory" }.thenByDescending { it.updateTime }
                        )
                    }
                    // toList copies the list, so later in-place edits to result.value do not
                    // change docs.
                    docs = result.value?.toList() ?: listOf()
                    adapter?.selectMode = selectMode
                    adapter?.setNewData(docs)
                    adapter?.loadMoreEnd(true)
                } else {
                    updateEmptyView(true)
                }
            }
            // 获取目录的权限
            myDocsVM.result.observe(this.viewLifecycleOwner) { result ->
                docsResult = result
                updateFabVisibility()
                updateOpsLayout(docsResult.acl)
                // volume is rebuilt on every emission, which replaces any value stored from the
                // settings result at 312.
                volume = Volume().apply {
                    volumeId = docCommonReq.volumeId
                    ownerId = docCommonReq.ownerId
                    this.orgCode = docCommonReq.orgCode
                    shareable = docsResult.shareable
                    watermark = docsResult.watermark
                    readOnly = docsResult.readOnly
                    maxSize = docsResult.maxSize
                    totalSize = docsResult.totalSize
                    name = getString(R.string.my_docs)
                }
                requireView().findViewById<TextView>(R.id.iv_assistant_member_num).visibility =
                    if (isFlag0x4000Set(docsResult.acl) || isFlag0x8000Set(docsResult.acl) || !DeviceUtil.isPad(activity)) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                // ACL flag 0x10000 alone decides whether the settings switcher is shown and
                // clickable.
                if (isFlag0x10000Set(docsResult.acl)) {
                    requireView().findViewById<ImageView>(
                        R.id.tv_switcher_title
                    ).visibility = View.VISIBLE
                    if (isFlag0x10000Set(docsResult.acl)) {
                        requireView().findViewById<ImageView>(
                            R.id.tv_switcher_title
                        ).setOnClickListener {
                            // volume and acl are read when the user clicks, so the latest
                            // emission's values are sent.
                            val data = Intent().apply {
                                putExtra("INTENT_VOLUME_PARAMS", volume)
                                putExtra("INTENT_VOLUME_ACL", docsResult.acl)
                            }
                            // Request code 111 is matched in onActivityResult to store the
                            // returned Volume.
                            startActivityForFragmentLocal(
                                this,
                                "com.velbevan.workplus.module.docs_center.activity.DocVolumeSettingActivity",
                                data,
                                111
                            )
                        }
                    }
                } else {
                    requireView().findViewById<ImageView>(
                        R.id.tv_switcher_title
                    ).visibility = View.GONE
                }
            }
        }
    }

    private fun registerListener() {
        // docCommonReq and docsResult are read at click time, not when the listener is registered.
        requireView().findViewById<TextView>(R.id.iv_assistant_member_num).setOnClickListener {
            val data = Intent().apply {
                putExtra(
                    "INTENT_CHECK_ROLE_PARAMS",
                    CheckRole().apply {
                        volumeId = docCommonReq.volumeId
                        ownerId = docCommonReq.ownerId
                        orgCode = docCommonReq.orgCode
                        checkType = "CheckVolumeRole"
                        role = docsResult.role
                        acl = docsResult.acl
                    }
                )
                putExtra("INTENT_SHOW_EXPAND", false)
            }
            startActivityLocal(
                this.context,
                "com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity",
                data
            )
        }
    }

    /**
     * The employee is looked up through docsListener. If docsListener is null, nothing happens at
     * all.
     */
    override fun onOrganizationSwitched(orgCode: String) {
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        docsListener?.queryEmployee(loginUserId, orgCode, object : EmployeeQueryCallback {
            override fun onEmployeeQueried(employee: Employee?) {
                employee?.let {
                    updateEmptyView(false)
                    // The request is rebuilt for the new org before the repository reloads with
                    // it.
                    initRequest(it.id, "employee", orgCode, "", "", getMoveMode())

                    restoreSelection()
                    if (repository is DocListRepository) {
                        // On the IO dispatcher, reloadData finishes before recallApi starts, and
                        // both use the rebuilt request.
                        lifecycleScope.launch(Dispatchers.IO) {
                            (repository as DocListRepository).reloadData(
                                docCommonReq
                            )
                            (repository as DocListRepository).recallApi(
                                docCommonReq
                            )
                        }
                    }
                } ?: run {
                    // With no employee in the new org, the list is shown as empty.
                    updateEmptyView(true)
                }
            }
        })
    }

    override fun getMoveMode(): Int = tabIndex

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData runs first so that docCommonReq and the repository exist before the listener
        // and receiver can use them.
        initData()
        registerListener()
        registerLocalReceiver(refreshReceiver, IntentFilter("RECEIVER_ACTION_REFRESH"))
    }

    /**
     * Keeps a default Volume until the first result emission or a settings result replaces it.
     */
    private var volume = Volume()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 更新volume
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // Assumes a successful settings result always carries "INTENT_VOLUME_INFO". A missing
            // intent or extra throws here.
            volume = data?.getParcelableExtra<Volume>("INTENT_VOLUME_INFO")!!
        }
        // Code 10053 reloads whatever the result code is.
        if (requestCode == 10053) {
            if (repository is DocListRepository) {
                lifecycleScope.launch(Dispatchers.Main) {
                    (repository as DocListRepository).reloadData(docCommonReq)
                }
            }
        }
        // When the child asks to be dismissed, its data is passed up to the host activity, which
        // then finishes.
        if (requestCode == 10051 && resultCode == Activity.RESULT_OK && data != null) {
            val dismissActivity = data.getBooleanExtra("INTENT_DISMISS_ACTIVITY", false)
            if (dismissActivity) {
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            }
        }
        // The returned role's property is written onto the matching Doc in docs in memory. No
        // reload follows.
        if (requestCode == 10060) {
            val role = data?.getParcelableExtra<CheckRole>("INTENT_CHECK_ROLE_PARAMS")
            if (role != null) {
                if (ListUtils.isEmpty(docs)) return
                val doc = docs.find { it.itemId == role.itemId }
                doc?.role = role.role.property
            }
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in onViewCreated and runs before the base teardown.
        unregisterLocalReceiver(refreshReceiver)
        super.onDestroy()
    }
}
