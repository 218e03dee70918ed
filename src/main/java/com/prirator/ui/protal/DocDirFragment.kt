/*
 * Shows the contents of one document folder or volume root and lets the user open the folder's
 * role view, its volume settings and the transfer list. onViewCreated runs initData,
 * setupItemListeners and registerReceivers in that order. initData reads the fragment arguments,
 * builds the request, registers a DocDirRepository in RepositoryManager and wires DocDirVM to the
 * screen. The list observer filters and sorts entries before handing them to the adapter, and the
 * result observer uses the acl bits to show or hide the header buttons. Activity results update
 * the volume or permissions, and onDestroy unregisters the receivers and drops the repository
 * under the same key.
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
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.mikepenz.iconics.utils.colorInt
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.docops.ActivityLauncher
import com.prirator.docops.isFlag0x10000Set
import com.prirator.docops.isFlag0x4000Set
import com.prirator.docops.isFlag0x8000Set
import com.prirator.model.CheckRole
import com.prirator.model.Volume
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocDirRepository
import com.prirator.repository.DocListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.viewmodel.DocDirVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocDirFragment(fragmentType: Int = 0) : DocsCenterPortalBaseFragment(null, fragmentType) {

    override fun getTabType(): String {
        // An empty docId falls back to ownerId; for example a volume root with docId "" and
        // ownerId "u1" yields "u1".
        return if (!TextUtils.isEmpty(docCommonReq.docId)) docCommonReq.docId else docCommonReq.ownerId
    }

    override fun getLayoutId(): Int = R.layout.fragment_doc_dir

    override fun getTabId(): String = "TAB_ID_DIR"

    private lateinit var docsViewModel: DocDirVM

    // Views
    private lateinit var titleBar: View
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var ivTransfer: ImageView
    private lateinit var ivRedDot: ImageView

    /**
     * Defaults to true and is replaced only when the matching argument is present.
     */
    private var showSetHeader = true
    /**
     * When true, the volume settings icon stays hidden even if the acl allows it.
     */
    private var isDirPath = false
    /**
     * Comes from the arguments or from an asynchronous fetch, so it can still be null when the
     * user first taps the member-count view.
     */
    private var volume: Volume? = null
    /**
     * Remembers the key used with putRepository so that onDestroy removes the same entry.
     */
    private var repositoryKey: String? = null
    private lateinit var intentParams: DocIntentParams

    private fun initData() {

        if (context == null) return

        if (arguments == null) return

        intentParams =  requireArguments().get("INTENT_PARAMS") as DocIntentParams

        // Each optional flag is read only when its key exists, so a missing key keeps the field's
        // default.
        if (requireArguments().get("INTENT_DOC_DIR_SHOW_SET_HEADER") != null) {
            showSetHeader = requireArguments().get("INTENT_DOC_DIR_SHOW_SET_HEADER") as Boolean
        }

        if (requireArguments().get("INTENT_DOC_IS_DIR_PATH") != null) {
            isDirPath = requireArguments().get("INTENT_DOC_IS_DIR_PATH") as Boolean
        }

        if (requireArguments().get("INTENT_IS_GLOBAL_SEARCH") != null) {
            isGlobalSearch = requireArguments().get("INTENT_IS_GLOBAL_SEARCH") as Boolean
        }

        if (requireArguments().get("INTENT_HIDE_TITLE_BAR") != null) {
            val hide = requireArguments().get("INTENT_HIDE_TITLE_BAR") as Boolean
            if (hide) {
                // titleBar is lateinit, so initViews must already have run before this point.
                titleBar.visibility = View.GONE
            }
        }

        val path = intentParams.volumeId
        val teamId = intentParams.volumeType
        val spaceId = intentParams.ownerCode
        val pathToken = intentParams.parentId
        // volumeId, volumeType, ownerCode and parentId are passed positionally together with the
        // current move mode.
        initRequest(path,teamId,spaceId,pathToken,intentParams.collectionType,getMoveMode())

        restoreSelection()

        if(requireArguments().get("INTENT_VOLUME_PARAMS")!=null){
            volume = requireArguments().get("INTENT_VOLUME_PARAMS") as Volume
        }else{

            // The volume is fetched on the IO dispatcher and converted on Main; until then volume
            // stays null and the member-count click does nothing.
            lifecycleScope.launch(Dispatchers.Main) {
                val volumeInfo = withContext(Dispatchers.IO) {
                    val docRepository = RepositoryManager.getInstance()
                        .getRepository("CommonRepositoryTag") as CommonRepository
                    docRepository.getVolumeInfo(docCommonReq)
                }

                val volumeFromVolumeInfo = Volume().also {
                    it.id = volumeInfo.id
                    it.type = volumeInfo.type
                    it.domainId = volumeInfo.domainId
                    it.ownerId = volumeInfo.ownerId
                    // creatorId is filled from ownerId, because the fetched info supplies no
                    // separate creator here.
                    it.creatorId = volumeInfo.ownerId
                    it.name = volumeInfo.name
                    it.orgCode = volumeInfo.orgCode
                    it.quota = volumeInfo.quota
                    it.usedSize = volumeInfo.usedSize
                }
                volume = volumeFromVolumeInfo
            }

        }

        if(this.showSetHeader){
            if (getMoveMode() >0) {

            }
        }

        tvTitle.text = intentParams.title
        docsViewModel = ViewModelProvider(this).get(DocDirVM::class.java)
        this.repository = DocDirRepository(docCommonReq)

        var searchKey = intentParams.parentId
        // For example, parentId "" with volumeId "v1" gives the key "v1".
        if (TextUtils.isEmpty(searchKey)) {
            searchKey = intentParams.volumeId
        }
        // The repository is registered under the parent folder's id, falling back to the volume's
        // id at a volume's root.
        repositoryKey = searchKey
        RepositoryManager.getInstance().putRepository(searchKey, repository)

        docsViewModel.setRepository(this.repository as DocDirRepository)

        // Runs on every list emission in this order: fab state, move-mode filtering, empty view,
        // sorting, and then publishing to the adapter.
        docsViewModel.searchDocs(this.adapter).observe(viewLifecycleOwner, Observer {

            if (this.selectMode || getMoveMode() != 0) {
                // The fab stays hidden while selecting or in any move mode.
                fab?.hide()
            } else {
                updateFabVisibility()
            }

            // removeAll drops every non-writable entry. The list is edited in
            // place, so the removal also shows up in docs.
            if (getMoveMode() in 1..3) {
                it.value?.let { list ->
                    list.removeAll { item -> !item.isWritable }
                }
            }

            // In move mode 3 the entry whose itemId equals opsParams.itemId is also removed; only
            // the first match is dropped.
            if (getMoveMode() == 3) {
                it.value?.let { list ->
                    list.firstOrNull { item -> item.itemId == opsParams?.itemId }?.let { doc -> list.remove(doc) }
                }
            }

            // The empty view is cleared first and shown again below only if nothing is left.
            updateEmptyView(false)

            if(getMoveMode() in 1..3){
                it.value?.let { list ->
                    list.firstOrNull { item -> !item.isWritable }?.let { doc -> list.remove(doc) }
                }
            }

            // A null or empty list returns before setNewData, so the adapter keeps its previous
            // data.
            if (ListUtils.isEmpty(it.value)) {
                updateEmptyView(true)
                return@Observer
            }

            if (this.sortByName) {
                // compareBy sorts false before true, so non-directories come first and directories
                // after, each group ordered by name.
                it.value?.sortWith(
                    compareBy({ it.type == "directory" }, { it.name })
                )
            } else {
                it.value?.sortWith { a, b ->
                    // First compare the type
                    val typeComparison = compareValues(a.type == "directory", b.type == "directory")
                    if (typeComparison != 0) {
                        typeComparison
                    } else {
                        // If types are the same, compare the value of createTime (descending order)
                        compareValues(b.createTime, a.createTime)
                    }
                }
            }

            // docs is a new list holding the same item objects, so permission edits made later in
            // onActivityResult reach the adapter's entries.
            docs = it.value?.toList()!!

            adapter?.selectMode = selectMode
            this.adapter?.setNewData(docs)
            this.adapter?.loadMoreEnd(true)
        })



        // Caches the latest result in docsResult, which the click handlers and
        // isAssistantNumVisible read later.
        docsViewModel.result.observe(viewLifecycleOwner, Observer { result ->
            docsResult = result

            updateFabVisibility()

            // Visible when either of the two acl flags is set, or always on a non-pad device.
            requireView().findViewById<TextView>(R.id.iv_assistant_member_num).visibility =
                if (isFlag0x4000Set( docsResult.acl) || isFlag0x8000Set( docsResult.acl) || !DeviceUtil.isPad(activity)) View.VISIBLE else View.GONE

            updateOpsLayout(docsResult.acl)
            // The settings icon appears only when the 0x10000 flag is set and the screen is not a
            // directory-path view.
            if (isFlag0x10000Set( docsResult.acl) && !isDirPath) {
                requireView().findViewById<ImageView>(R.id.tv_switcher_title).visibility = View.VISIBLE
                if(isFlag0x10000Set(docsResult.acl)){
                    requireView().findViewById<ImageView>(R.id.tv_switcher_title).setOnClickListener {
                        val targetClass = "com.velbevan.workplus.module.docs_center.activity.DocVolumeSettingActivity"
                        val intent = Intent().apply {
                            putExtra("INTENT_VOLUME_PARAMS", volume)
                            putExtra("INTENT_VOLUME_ACL", docsResult.acl)
                        }
                        // Request code 111 is handled in onActivityResult, where it replaces
                        // volume.
                        ActivityLauncher.startActivityForFragment(this, targetClass, intent, 111)
                    }

                }
            } else {
                requireView().findViewById<ImageView>(R.id.tv_switcher_title).visibility =
                    View.GONE
            }
        })
    }

    /**
     * Same rule as the result observer, except that any move mode forces it hidden.
     */
    private fun isAssistantNumVisible(): Boolean {
        if (getMoveMode() != 0) {
            return false
        }
        return isFlag0x4000Set(docsResult.acl) || isFlag0x8000Set(docsResult.acl) || !DeviceUtil.isPad(activity)
    }

    private val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // The nullable String equals returns false for a null action, so a null intent is
            // ignored.
            if (intent?.action.equals("RECEIVER_ACTION_REFRESH")) {
                refreshRepository()
            }
        }
    }

    private fun refreshRepository() {
        // Reloads only when repository is a DocListRepository, and runs the reload on the IO
        // dispatcher.
        if (repository is DocListRepository) {
            lifecycleScope.launch(Dispatchers.IO) {
                val repo = repository as DocListRepository
                repo.reloadData(docCommonReq)
            }
        }
    }

    private fun setupItemListeners() {

        ivBack.setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<TextView>(R.id.iv_assistant_member_num).setOnClickListener {

            // Ignores taps until volume is known, either from the arguments or from the
            // asynchronous fetch.
            if(volume==null){
                return@setOnClickListener
            }

            val intent = Intent().apply {
                val checkRole = CheckRole()
                checkRole.isCurrent = true
                checkRole.docId = docCommonReq.docId
                checkRole.ownerId = docCommonReq.ownerId
                checkRole.teamId = docCommonReq.teamId
                checkRole.userId = docCommonReq.userId
                checkRole.targetId = docCommonReq.docId
                // An empty docId means the folder is a volume root, so the volume role check is
                // requested; otherwise the document role check is used.
                checkRole.checkType = if (TextUtils.isEmpty(docCommonReq.docId)) "CheckVolumeRole" else "CheckDocRole"
                checkRole.acl = docsResult.acl
                checkRole.scope = docsResult.scope
                checkRole.permission = intentParams.permission
                checkRole.title = intentParams.title
                putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
                putExtra("INTENT_SHOW_EXPAND", true)
                putExtra("INTENT_DOC_CAN_ADD_FAVORITE", canAddFavorite)
            }
            val targetClass = "com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity"
            // Request code 10060 returns an updated CheckRole that onActivityResult applies.
            ActivityLauncher.startActivityForFragment(this, targetClass, intent, 10060)
        }

        ivTransfer.setOnClickListener {
            val intent = Intent()
            val targetClass = "com.velbevan.workplus.module.docs_center.activity.DocTransferActivity"
            ActivityLauncher.startActivity(context, targetClass, intent)
        }
    }

    private val transferDotReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == "ACTION_REFRESH_TRANSFER_DOT") {
                ivRedDot.visibility =
                    if (PersonalShareInfo.getInstance().shouldShowTransferDot(context)) View.VISIBLE else View.GONE
            }
        }
    }

    private fun registerReceivers() {
        // Both receivers are registered only while attached to an activity, and both are
        // unregistered in onDestroy.
        if (activity == null) return
        registerLocalReceiver(transferDotReceiver, IntentFilter("ACTION_REFRESH_TRANSFER_DOT"))
        registerLocalReceiver(refreshReceiver, IntentFilter("RECEIVER_ACTION_REFRESH"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result with no data finishes the hosting activity; otherwise volume takes the
        // returned extra.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if(data==null){
                activity?.finish()
            }
            volume = data?.getParcelableExtra("INTENT_VOLUME_INFO")
        }
        if (requestCode == 10060 && data != null) {
            val checkRole = data.getParcelableExtra<CheckRole>("INTENT_CHECK_ROLE_PARAMS")
            if (checkRole != null) {
                // isCurrent refers to this folder itself, so only intentParams is updated;
                // otherwise the matching entry in docs is updated, and nothing happens if that
                // entry is not listed.
                if (checkRole.isCurrent) {
                    intentParams.permission = checkRole.permission
                } else {
                    val doc = docs?.firstOrNull { it.itemId == checkRole.docId }
                    doc?.permission = checkRole.permission
                }
            }
        }
    }

    override fun onDestroy() {
        unregisterLocalReceiver(transferDotReceiver)
        unregisterLocalReceiver(refreshReceiver)
        super.onDestroy()
        // Uses the key stored at registration, falling back to docId when initData never set it.
        RepositoryManager.getInstance().removeRepository(repositoryKey ?: docCommonReq.docId)
    }

    override fun onOrganizationSwitched(orgCode: String) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must run before setupItemListeners, because the listeners read intentParams,
        // docsResult and volume.
        initData()
        setupItemListeners()
        registerReceivers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initViews(view: View) {
        titleBar = view.findViewById(R.id.doc_dir_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)

        fab = view.findViewById(R.id.fab_doc)
        // The fab opens the more-actions menu.
        fab?.setOnClickListener { showMoreMenu() }

        recyclerView = view.findViewById(R.id.rv_my_doc)

        // Right icon: transfer
        val rightCompatView = view.findViewById<View>(R.id.right_compat_view)
        rightCompatView.visibility = View.VISIBLE
        ivTransfer = rightCompatView.findViewById(R.id.iv_compat_right_icon)
        // The transfer icon is hidden in any move mode.
        if(getMoveMode()>0){
            ivTransfer.visibility = View.GONE
        }
        ivTransfer.setImageResource(R.mipmap.icon_docs_transfer)
        ivRedDot = rightCompatView.findViewById(R.id.view_red_dot)

        requireView().findViewById<TextView>(R.id.iv_assistant_member_num).visibility =
            if (isAssistantNumVisible()) View.VISIBLE else View.GONE

        val skin = SkinResources
        val ctx = requireContext()

        // Both icons are 16 dp skin drawables tinted with skin_secondary; a null drawable skips
        // the tint.
        val mkdirIcon = skin.getIconDrawableDp(ctx, "w6s_skin_icf_dc_mkdir", 16)
        mkdirIcon?.let { it.colorInt = skin.getColor(ctx, R.color.skin_secondary) }
        newFolderText?.setCompoundDrawables(mkdirIcon, null, null, null)
        val copyIcon = skin.getIconDrawableDp(ctx, "w6s_skin_icf_dc_copy_to_dir", 16)
        copyIcon?.let { it.colorInt = skin.getColor(ctx, R.color.skin_secondary) }
        copyToFolderText?.setCompoundDrawables(copyIcon, null, null, null)
    }

}
