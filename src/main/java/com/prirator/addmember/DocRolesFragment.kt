/*
 * Shows the roles for a document or repository and opens a role detail screen when a role is
 * tapped. onViewCreated binds the views, then initData reads the CheckRole and the expand flag
 * from the arguments and builds a DocRequest. In a coroutine it fetches roles through a repository
 * shared with the view model, then creates the adapter and observes the view model's roles. The
 * adapter, its click listener and roleList exist only after that coroutine runs, and roleList is
 * replaced on each update so tap positions index the list being shown.
 */
package com.prirator.addmember

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.prirator.R
import com.prirator.api.request.DocRequest
import com.prirator.docops.isFlag0x4000Set
import com.prirator.docops.isFlag0x8000Set
import com.prirator.ui.BaseDocFragment
import com.prirator.adapter.CheckRoleAdapter
import com.prirator.model.CheckRole
import com.prirator.model.DocRole
import com.prirator.repository.DocRolesRepository
import com.prirator.viewmodel.DocRoleViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * desc   : 角色
 */
class DocRolesFragment : BaseDocFragment() {

    /**
     * 返回图标
     */
    private lateinit var ivBack: ImageView

    /**
     * 标题栏标题
     */
    private lateinit var tvTitle: TextView

    private lateinit var rvRoles: RecyclerView

    /**
     * 文档的相关权限
     */
    private lateinit var checkRole: CheckRole

    private lateinit var repositoryDoc: DocRolesRepository
    private lateinit var rolesVM: DocRoleViewModel

    private var adapter: CheckRoleAdapter? = null

    private var roleList = ArrayList<DocRole>()

    /**
     * 角色可以展开：true可以展开，false不可展开
     */
    private var showExpand = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_doc_assistant_member
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)

        // initData must run after bindViews because its coroutine assigns the adapter to rvRoles.
        initData()
        // At this point only the back button is sure to be wired. The item click listener is
        // attached by the second call inside initData's coroutine, once the adapter exists.
        bindListeners()
    }

    /**
     * 设置监听器
     */
    private fun bindListeners() {
        ivBack.setOnClickListener {
            activity?.finish()
        }

        // Taps open the detail screen only when checkRole.permission has the 0x8000 or 0x4000 bit
        // set; otherwise a tap does nothing.
        adapter?.setOnItemClickListener { adapter, view, position ->
            if (isFlag0x8000Set(checkRole.permission) || isFlag0x4000Set(checkRole.permission)) {

                // position indexes roleList, which the observer keeps equal to the adapter's data.
                // The tapped role is stored in checkRole, which is then passed whole as an extra.
                checkRole.checkDocRole = roleList[position]
                val intentF = Intent()
                // The target activity is addressed by package name and a class name string rather
                // than by a class reference.
                intentF.component = ComponentName(
                    AppInfoUtil.getAppPackageName(context),
                    "com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity"
                )
                intentF.putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
                intentF.putExtra("INTENT_SHOW_EXPAND", showExpand)
                startActivity(intentF)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)

        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_more_item_assist_member)

        rvRoles = view.findViewById(R.id.rv_roles)
    }

    /**
     * 根据文档权限参数构造角色请求，文档类型时附带docId和folderId
     */
    private fun buildDocRequest(): DocRequest {
        val builder =
            DocRequest.DocRequestBuilder(activity).corpId(checkRole.corpId).userId(checkRole.userId)
                .repoId(checkRole.repoId)
        // Only the "CheckDocRole" type adds docId and folderId; every other type asks at
        // repository level with corpId, userId and repoId.
        if (checkRole.type == "CheckDocRole") {
            return builder.docId(checkRole.docId).folderId(checkRole.folderId).build()
        }
        return builder.build()
    }

    private fun initData() {
        // Callers must pass INTENT_CHECK_ROLE_PARAMS, because checkRole is lateinit and is read
        // just below by buildDocRequest.
        if (arguments!!.get("INTENT_CHECK_ROLE_PARAMS") != null) {
            checkRole = arguments!!.get("INTENT_CHECK_ROLE_PARAMS") as CheckRole
        }
        // showExpand keeps its default of false when the extra is absent, and it is forwarded
        // unchanged to the detail screen.
        if (arguments!!.get("INTENT_SHOW_EXPAND") != null) {
            showExpand = arguments!!.get("INTENT_SHOW_EXPAND") as Boolean
        }

        rolesVM = ViewModelProvider(this)[DocRoleViewModel::class.java]
        repositoryDoc = DocRolesRepository()
        // The view model receives the same repository instance that fetchRoles is called on below.
        rolesVM.repositoryDoc = repositoryDoc

        val docRequest = buildDocRequest()

        // Inside the coroutine the steps run in order. fetchRoles returns before the adapter is
        // built, attached and given its click listener, and before roles are observed.
        lifecycleScope.launch(Dispatchers.Main) {
            repositoryDoc.fetchRoles(docRequest, checkRole.type)

            // The adapter starts empty and gets its data only from the observer below. Its rows
            // are compared against checkRole.checkDocRole as read at this moment.
            adapter = CheckRoleAdapter(checkDocRole = checkRole.checkDocRole)
            rvRoles.adapter = adapter
            bindListeners()
            // If rolesVM.roles is null, nothing is observed and the list stays empty. Observing
            // with viewLifecycleOwner ties updates to the fragment's view.
            rolesVM.roles?.observe(viewLifecycleOwner, Observer {
                roleList = it
                adapter?.setNewData(it)
            })
        }
    }
}
