/*
 * Shows the roles and role holders of a document or folder and lets the user invite members,
 * change or remove a holder's role, and manage the pin (extend) setting. Fragment arguments supply
 * a CheckRole, which drives both which title-bar icons are visible and every DocRequest built by
 * createRequest. Network calls go through RoleViewsRepository on the IO dispatcher, and results
 * come back on the main thread as toasts or UI updates. The list itself is built only in the
 * roleViews observer, which also decides the owner flag later used by the pin dialog. Adapter
 * callbacks (onSelectRoleRequest, onDelete) route row actions back into this fragment.
 */
package com.prirator.addmember

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.velbevan.workplus.skin.theme.handler.setup.view.SkinAware
import com.velbevan.workplus.skin.theme.view.SkinViewUtils
import com.velbevan.workplus.ui.component.dialogFragment.PopupListDialogFragment
import com.w6s.AppContextHolder
import com.prirator.R
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocRolesResp
import com.prirator.api.resp.RoleViewsResp
import com.prirator.docops.ActivityLauncher
import com.prirator.docops.isFlag0x4000Set
import com.prirator.docops.isFlag0x8000Set
import com.prirator.docops.showToast
import com.prirator.model.CheckRole
import com.prirator.repository.RoleViewsRepository
import com.prirator.ui.BaseDocFragment
import com.prirator.adapter.RoleViewAdapter
import com.prirator.fragment.listener.DocRoleActionListener
import com.prirator.vm.RoleViewsVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the adapter's DocRoleActionListener and as a SkinAware view, so theme changes re-tint
 * the title-bar icons through applySkin.
 */
class DocRoleViewsFragment: BaseDocFragment(), DocRoleActionListener, SkinAware {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var rvRoleViews: RecyclerView
    private lateinit var ivInviteMember: ImageView
    private lateinit var ivRolePin: ImageView
    private lateinit var viewPinLayout: View
    private lateinit var tvFolderName: TextView
    private lateinit var tvPinStatus: TextView

    private lateinit var repository: RoleViewsRepository
    private lateinit var roleViewsVM: RoleViewsVM
    private lateinit var checkRole: CheckRole
    /**
     * Becomes true once any loaded node has role property "owner" and matches the logged-in user
     * id; it is never reset, and stays false until the first roleViews emission.
     */
    private var owner = false //是否为owner
    private lateinit var adapter: RoleViewAdapter
    /**
     * Defaults to true when the argument is absent; when false, neither the invite icon nor the
     * pin icon is made visible.
     */
    private var canAddFavorite = true // 是否允许添加到自选
    /**
     * Cache of all roles, first filled during initData and refilled lazily by showRoleSelector
     * when it is still empty.
     */
    private var roleList = arrayListOf<DocRolesResp.Result>()

    override fun getLayoutId() = R.layout.fragment_role_views

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        initData()
        setupListeners()
    }

    private fun bindViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_more_item_assist_member)
        rvRoleViews = view.findViewById(R.id.rv_role_views)

        ivInviteMember = view.findViewById(R.id.title_bar_common_right_img)
        ivInviteMember.setImageResource(R.mipmap.icon_doc_add_member)
        ivRolePin = view.findViewById(R.id.title_bar_common_right_img2)
        applyIconTint()

        viewPinLayout = view.findViewById(R.id.view_pin_layout)
        tvFolderName = viewPinLayout.findViewById(R.id.tv_folder_name)
        tvPinStatus = viewPinLayout.findViewById(R.id.tv_pin_status)
    }

    private fun initData() {
        // INTENT_CHECK_ROLE_PARAMS must be present, since checkRole is lateinit and is read right
        // after this block.
        arguments!!.let {
            if (it["INTENT_CHECK_ROLE_PARAMS"] != null) {
                checkRole = it["INTENT_CHECK_ROLE_PARAMS"] as CheckRole
            }

            if (it["INTENT_DOC_CAN_ADD_FAVORITE"] != null) {
                canAddFavorite = it["INTENT_DOC_CAN_ADD_FAVORITE"] as Boolean
            }
        }

        // 邀请协作成员
        if (checkRole.flags.isFlag0x4000Set() && canAddFavorite) {
            ivInviteMember.visibility = View.VISIBLE
        }
        // 置顶Icon
        if (checkRole.flags.isFlag0x8000Set() && canAddFavorite) {
            ivRolePin.visibility = View.VISIBLE
        }

        // scene 为 discussion 的时候不允许添加
        if (checkRole.scene == "discussion") {
            ivRolePin.visibility = View.GONE
            ivInviteMember.visibility = View.GONE
        }

        arguments!!.let {
            // The non-null Boolean cast fails if INTENT_SHOW_EXPAND is missing, so callers must
            // always pass it.
            val showExpand = it["INTENT_SHOW_EXPAND"] as Boolean
            if (checkRole.flags.isFlag0x8000Set() && showExpand) {
                viewPinLayout.visibility = View.VISIBLE
                updatePinStatus()
            }
        }

        roleViewsVM = ViewModelProvider(this)[RoleViewsVM::class.java]
        repository = RoleViewsRepository()
        roleViewsVM.setRepository(repository)

        val request = createRequest()
        // Roles are loaded first on IO; fetchRoleViews is only called after that, still from this
        // coroutine on the main dispatcher.
        lifecycleScope.launch(Dispatchers.Main) {
            roleList = withContext(Dispatchers.IO) {
                repository.getAllRoles(request)
            }
            repository.fetchRoleViews(request, checkRole.checkType)
        }

        // The safe call means no observer is attached if the view model exposes no LiveData. Each
        // emission rebuilds the adapter from the new roles and nodes, passing the raw flags as the
        // mode.
        roleViewsVM.roleViews?.observe(viewLifecycleOwner) {
            // 当前登录的用户 id
            val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
            it.nodes.forEach { node ->
                if (node.roleProperty.equals("owner", true) && node.userId.equals(loginUserId, true)) {
                    owner = true
                }
            }

            adapter = RoleViewAdapter(
                it.roles, it.nodes,
                multiSelect = true, mode = checkRole.flags, listener = this
            )
            rvRoleViews.adapter = adapter
        }
    }

    private fun setupListeners() {
        ivBack.setOnClickListener { closeWithResult() }
        ivInviteMember.setOnClickListener { launchAddMember(0) }
        ivRolePin.setOnClickListener {
            val dialog = PopupListDialogFragment()
            // Options depend on state: when pinned, only "ok" is offered; when not pinned, an
            // owner gets the resource array and anyone else gets only the copy-upper option.
            val ss: Array<String> = if (checkRole.pin) {
                arrayOf(getString(R.string.ok))
            } else if (owner) {
                resources.getStringArray(R.array.doc_disable_extend_arrays)
            } else {
                arrayOf(getString(R.string.doc_disable_extend_copy_upper))
            }
            val statement = if (checkRole.pin) {
                getString(R.string.doc_enable_extend_statement)
            } else {
                getString(R.string.doc_disable_extend_statement)
            }
            dialog.setItems(ss)
            dialog.setDialogTitle(statement)
            dialog.setItemListener(object :
                PopupListDialogFragment.ItemClickListener {
                // Picks are matched by label text, so "ok" sends delete, copy-upper sends block
                // and clear-auth sends empty; any other label does nothing.
                override fun onItemSelected(s: String) {
                    dialog.dismiss()
                    if (s == getString(R.string.ok)) {
                        performExtendOp("delete")
                    } else if (s == getString(R.string.doc_disable_extend_copy_upper)) {
                        performExtendOp("block")
                    } else if (s == getString(R.string.doc_disable_extend_clear_auth)) {
                        performExtendOp("empty")
                    }
                }
            })
            dialog.show(parentFragmentManager, "Show_more_item")
        }
    }

    /**
     * Every request carries volume, owner and role ids from checkRole; the item id is added only
     * for the "CheckDocRole" check type.
     */
    private fun createRequest(): DocRequest {
        val builder = DocRequest.DocRequestBuilder(activity)
            .setVolumeId(checkRole.volumeId)
            .setVolumeType(checkRole.volumeType)
            .setOwnerCode(checkRole.ownerCode)
            .setOwnerId(checkRole.ownerId)
            .setRoleId(checkRole.docRole.roleId.id)

        if (checkRole.checkType == "CheckDocRole") {
            return builder.setItemId(checkRole.itemId)
                .build()
        }

        return builder.build()
    }

    /**
     * Any successful operation flips the local pin flag, e.g. pin true, pick "ok", delete
     * succeeds, so pin becomes false and the footer and icon switch to the enabled-extend look.
     */
    private fun performExtendOp(operation: String) {
        val request = createRequest().apply {
            this.operation = operation
        }
        lifecycleScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                repository.extensionByOps(request, checkRole.checkType)
            }
            if (result) {
                checkRole.pin = !checkRole.pin
                updatePinStatus()
                showToast(getString(R.string.doc_ops_success))
            } else {
                showToast(getString(R.string.doc_ops_fail))
            }
        }
    }

    /**
     * Invoked from the adapter through onSelectRoleRequest with the node whose role is to be
     * replaced.
     */
    private fun showRoleSelector(node: RoleViewsResp.DocRoleNode) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Retries the role fetch only when the cache from initData is empty, and gives up with
            // a toast if it is still empty.
            if (ListUtils.isEmpty(roleList)) {
                roleList = withContext(Dispatchers.IO) {
                    repository.getAllRoles(createRequest())
                }
            }

            if (roleList.isEmpty()) {
                showToast(getString(R.string.doc_no_roles_to_choose))
                return@launch
            }

            val dialog = PopupListDialogFragment()
            // 去重并保持顺序
            val roleNames = roleList.mapTo(mutableSetOf()) { it.role.name }.toTypedArray()
            dialog.setItems(roleNames)
            dialog.setItemListener(object : PopupListDialogFragment.ItemClickListener {
                override fun onItemSelected(itemName: String) {
                    dialog.dismiss()
                    lifecycleScope.launch(Dispatchers.Main) {
                        // Since the dialog shows de-duplicated names, two roles sharing a name
                        // both resolve to the first one in roleList.
                        val target = roleList.firstOrNull { it.role.name == itemName }
                        val request = createRequest()
                        val success = withContext(Dispatchers.IO) {
                            // A missing role or role id makes the block yield null instead of
                            // calling the repository.
                            val roleId = target?.role?.roleId?.id ?: return@withContext null
                            return@withContext repository.resetRoleView(request, checkRole.checkType, node, roleId)
                        }
                        // A null result ends the coroutine silently, with neither the success nor
                        // the failure toast shown.
                        if (success ?: return@launch) {
                            showToast(getString(R.string.doc_ops_success))
                        } else {
                            showToast(getString(R.string.doc_ops_fail))
                        }
                    }
                }
            })
            dialog.show(parentFragmentManager, "Show_more_item")
        }
    }

    /**
     * The same request code is checked in onActivityResult; checkRole travels along so the
     * add-member screen works on the same target.
     */
    private fun launchAddMember(addMemberType: Int) {
        val intent = Intent().apply {
            putExtra("INTENT_ADD_MEMBER_TYPE", addMemberType)
            putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
        }
        ActivityLauncher.startActivityForFragment(this, "com.velbevan.workplus.module.docs_center.activity.DocAddMemberActivity", intent,
            10057)
    }

    /**
     * Returns checkRole, including any pin change made here, even though the result code is
     * RESULT_CANCELED.
     */
    fun closeWithResult() {
        val intent = Intent().apply {
            putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
        }
        activity?.setResult(Activity.RESULT_CANCELED, intent)
        activity?.finish()
    }

    /**
     * Only a successful return from the add-member screen triggers a new fetch; every other result
     * is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 10057 && resultCode == Activity.RESULT_OK) {
            val request = createRequest()
            lifecycleScope.launch(Dispatchers.Main) {
                repository.fetchRoleViews(request, checkRole.checkType)
            }
        }
    }

    /**
     * Pinned state shows the pin-enabled icon with a red, bracketed disable-extend label;
     * otherwise the pin-disabled icon with the enable-extend label in the skin's secondary color.
     */
    private fun updatePinStatus() {
        tvFolderName.text = checkRole.folderName
        if (checkRole.pin) {
            ivRolePin.setImageResource(R.mipmap.icon_doc_pin_enable)
            tvPinStatus.text = "[${getString(R.string.doc_disable_extend)}]"
            tvPinStatus.setTextColor(ContextCompat.getColor(context!!, R.color.red))
        } else {
            ivRolePin.setImageResource(R.mipmap.icon_doc_pin_disable)
            tvPinStatus.text = getString(R.string.doc_enable_extend)
            tvPinStatus.setTextColor(ContextCompat.getColor(context!!, R.color.skin_secondary))
        }
    }

    override fun onSelectRoleRequest(node: RoleViewsResp.DocRoleNode) {
        showRoleSelector(node)
    }

    /**
     * Called on skin change; only the two title-bar icons need re-tinting.
     */
    override fun applySkin() {
        applyIconTint()
    }

    /**
     * Both icons use the skin's primary icon color resolved from the application context rather
     * than the fragment's context.
     */
    private fun applyIconTint() {
        ivInviteMember.setColorFilter(
            SkinViewUtils.getSkinColor(
                R.color.skin_icf_primary,
                AppContextHolder.getContext()
            )
        )
        ivRolePin.setColorFilter(
            SkinViewUtils.getSkinColor(
                R.color.skin_icf_primary,
                AppContextHolder.getContext()
            )
        )
    }

    /**
     * Only a toast reports the outcome; this method does not request the role views again.
     */
    override fun onDelete(node: RoleViewsResp.DocRoleNode) {
        val request = createRequest()
        lifecycleScope.launch(Dispatchers.Main) {
            val success = withContext(Dispatchers.IO) {
                repository.deleteRoleView(request, checkRole.checkType, node)
            }
            if (success){
                showToast(getString(R.string.doc_ops_success))
            } else {
                showToast(getString(R.string.doc_ops_fail))
            }
        }
    }
}
