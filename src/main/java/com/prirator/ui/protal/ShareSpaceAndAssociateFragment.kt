/*
 * Shows the current organization's shared volumes in a list and opens a volume's folder page when
 * it is tapped. For each volume it offers setting and delete actions, depending on the role
 * fetched for that volume. onViewCreated needs rvExpandableView already bound by initViews, then
 * calls initData and registerListener. initData finds the logged-in employee, builds the requests
 * and registers a VolumeCompatRepository under a tag that the delete path later looks up. It also
 * feeds the view model's LiveData into the adapter, so loads started on the IO dispatcher reach
 * the list only through that observer.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.PopupListDialogFragment
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerAdapter
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManagerProvider
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.plugin.employee.IEmployeeManager
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.infrastructure.utils.ScreenUtil
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocRequest
import com.prirator.adapter.VolumeAdapter
import com.prirator.fragment.listener.DocExpandableListener
import com.prirator.fragment.listener.DocsListener
import com.prirator.fragment.listener.EmployeeQueryCallback
import com.prirator.docops.hasDeleteAuth
import com.prirator.docops.hasSettingAuth
import com.prirator.docops.showToast
import com.prirator.docops.startActivityForFragment
import com.prirator.model.Volume
import com.prirator.repository.RepositoryManager
import com.prirator.repository.RoleFetcher
import com.prirator.repository.VolumeCompatRepository
import com.prirator.viewmodel.VolumeCompatViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * moveMode2 goes to the base class and is also returned by getMoveMode, so the adapter and the
 * folder page get the same mode.
 */
class ShareSpaceAndAssociateFragment(
    button: FloatingActionButton?,
    private val employeeLoader: DocsListener?, private val moveMode2: Int
) :
    DocsCenterPortalBaseFragment(
        button,moveMode2
    ), DocExpandableListener {
    /**
     * Built on first access, which is in onViewCreated, using the list volumes holds at that
     * moment; later data reaches the adapter through setNewData in the observer, not by
     * reassigning volumes.
     */
    private val volumeAdapter by lazy { VolumeAdapter(volumes, this,getMoveMode()) }
    /**
     * Replaced with each LiveData emission and indexed by click position in registerListener, so
     * it must hold the same rows the adapter shows.
     */
    private var volumes: ArrayList<Volume> = arrayListOf()

    /**
     * Set only in initData; if initData returns early (no context or no employee),
     * onOrganizationSwitched reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var volumeCompatRepository: VolumeCompatRepository
    private lateinit var volumeCompatReq: DocRequest
    private lateinit var shareSpaceAndAssociatesVM: VolumeCompatViewModel

    private lateinit var volumeRolesRepository: RoleFetcher

    private lateinit var rvExpandableView: RecyclerView

    /**
     * Created on the first getCachedView call and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null


    /**
     * Turns the role's acl bit flags into menu labels, setting before delete; with neither bit set
     * the list is empty, and the caller then shows the no-permission toast.
     */
    private fun buildOpsMenuItems(flag: Int): MutableList<String> {
        val items = ArrayList<String>()
        if (flag.hasSettingAuth) {
            items.add(getString(R.string.docs_setting))
        }
        if (flag.hasDeleteAuth) {
            items.add(getString(R.string.docs_delete))
        }
        return items
    }
    /**
     * Arguments are positional; initData passes the current org code both as resourceId and as
     * orgCode.
     */
    private fun buildVolumeRequest(
        resourceId: String,
        volumeId: String,
        orgCode: String,
        kind: String,
        categoryId: String
    ): DocRequest {
        return DocRequest.DocRequestBuilder(activity)
            .resourceId(resourceId)
            .volumeId(volumeId)
            .orgCode(orgCode)
            .kind(kind)
            .categoryId(categoryId)
            .build()
    }
    /**
     * Cancelling the delete dialog only closes it; nothing else happens.
     */
    private object CancelNoOpListener : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface?) {}
    }
    /**
     * First of two steps: confirming here only opens the password dialog, and the deletion itself
     * starts from that dialog's input listener.
     */
    private fun showDeleteVolumeDialog(item: Volume) {
        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
        dialog.setTitle(R.string.doc_delete_volume)
        dialog.setContentText(R.string.doc_delete_volume_tip)
        dialog.setCancelable(true)
        dialog.setOnCancelListener(CancelNoOpListener)
        // Colors the confirm button red to mark the action as destructive.
        val colorRes = ContextCompat.getColor(dialog.context, R.color.doc_red_F12525)
        dialog.setPositiveTextColor(colorRes)
        dialog.setPositiveListener (object : AlertDialogActions.DialogConfirmListener {
                override fun onConfirm(actions: AlertDialogActions) {
                    showPasswordDialog(item)
                }

            }
        )
        dialog.show()
    }

    // Deletes the volume once a password has been entered
    private inner class PasswordDialogListener internal constructor(private val item: Volume) :
        AtworkAlertDialog.InputConfirmListener {
        override fun onInputConfirmed(input: String) {
            // Empty input does nothing, so the volume is deleted only when some password text was
            // entered.
            if (TextUtils.isEmpty(input)) return
            val reqData = DocRequest.DocRequestBuilder(activity)
                .resourceId(item.resourceId)
                .volumeId(item.volumeId)
                .orgCode(item.orgCode)
                .build()
            // Reads the repository that initData registered under this tag; if nothing is
            // registered there, the cast throws.
            val repo = RepositoryManager.getInstance()
                .getRepository("VolumeCompatRepositoryTag") as VolumeCompatRepository
            // Runs in the fragment's lifecycleScope on the IO dispatcher, so the delete is
            // cancelled if the fragment is destroyed first.
            lifecycleScope.launch(Dispatchers.IO) {
                repo.deleteVolume(reqData, input,activity!!)
            }
        }

    }
    private fun showPasswordDialog(item: Volume) {
        // Second delete step; the typed text goes to PasswordDialogListener, while the positive
        // button here only hides the soft keyboard.
        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        val textRes = R.string.doc_please_input_password
        dialog.setTitleText(textRes)
        dialog.setInputHint(textRes)

        // Password variation masks the typed characters.
        dialog.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        dialog.setCancelable(true)
        val listener = PasswordDialogListener(item)
        dialog.setInputListener(listener)

        dialog.setPositiveListener(object : AlertDialogActions.DialogConfirmListener {
            override fun onConfirm(actions: AlertDialogActions) {
                ScreenUtil.hideSoftInput(activity)
            }
        }
        )
        dialog.show()
    }

    fun initData() {
        // Leaves every lateinit field unset when there is no context or the employee lookup
        // returns null.
        val ctx = context ?: return
        val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(ctx)
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(ctx)

        val iem: IEmployeeManager = EmployeeManagerProvider.employeeManager
        val employee = iem.queryEmployee(ctx, loginUserId, orgCode) ?: return
        val resourceId = employee.id

        // Initializes the base-class request for the employee, with the resource kind "employee"
        // and the current move mode.
        initRequest(resourceId, "employee", orgCode, "", "",getMoveMode())


        // Example: with current org "A01" the request gets resourceId "A01", orgCode "A01" and
        // empty volumeId, kind and categoryId.
        volumeCompatReq = buildVolumeRequest (

            PersonalShareInfo.getInstance().getCurrentOrg(ctx),
            "",
            PersonalShareInfo.getInstance().getCurrentOrg(ctx),
           "",
            ""
        )
         // The repository gets an otherwise empty request; registering it makes it reachable from
         // PasswordDialogListener through RepositoryManager.
         volumeCompatRepository = VolumeCompatRepository(DocRequest.DocRequestBuilder(activity).build())
        RepositoryManager.getInstance().putRepository("VolumeCompatRepositoryTag", volumeCompatRepository)

        volumeRolesRepository = RoleFetcher(docSettings)
        // The ViewModel is scoped to this fragment; the repository is assigned to it again on
        // every initData call.
        shareSpaceAndAssociatesVM = ViewModelProvider(this).get(VolumeCompatViewModel::class.java)
        shareSpaceAndAssociatesVM.volumeCompatRepository = volumeCompatRepository

        lifecycleScope.launch(Dispatchers.IO) {
            volumeCompatRepository.loadLocalCompat(volumeCompatReq,true)
        }
        // Observing with viewLifecycleOwner ties the observer to the view, so initData must run
        // after the view exists, as it does from onViewCreated; if volumes is null, no observer is
        // added.
        shareSpaceAndAssociatesVM.volumes?.observe(viewLifecycleOwner) { data ->
            volumes = data
            volumeAdapter.setNewData(data)
        }
        updateFabVisibility()
    }

    override fun onOrganizationSwitched(orgCode: String) {
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)
        // The employee lookup reports through a callback, and initRequest is skipped if it returns
        // null.
        employeeLoader?.queryEmployee(userId, orgCode,
            object : EmployeeQueryCallback {
                override fun onEmployeeQueried(employee: Employee?) {
                    if (employee == null) {
                       return
                    }
                    initRequest(employee.id, "employee", orgCode, "", "",getMoveMode())
                }
            })

        // Unlike initData, resourceId is empty here; only orgCode carries the new organization.
        volumeCompatReq = buildVolumeRequest (
            "",
            "",
            orgCode,
            "",
            ""
        )

        // Starts the reload at once, without waiting for the employee callback above.
        lifecycleScope.launch(Dispatchers.IO) {
            volumeCompatRepository.loadLocalCompat(volumeCompatReq,true)
        }
    }

    override fun getMoveMode(): Int {
        return moveMode2
    }

    override fun showVolumeOperations(item: Volume?) {

        // A null volume gets the same no-permission toast as a role with no usable flags.
        if (item == null) {
            showToast(getString(R.string.doc_ops_no_auth))
            return
        }

        var opsDialog = PopupListDialogFragment()
        val reqData = DocRequest.DocRequestBuilder(activity)
            .resourceId(item.resourceId)
            .volumeId(item.volumeId)
            .orgCode(item.orgCode)
            .build()
        // The role is read off the main thread; the menu opens once it is in.
        lifecycleScope.launch(Dispatchers.Main) {
            val role = volumeRolesRepository.fetchRole(reqData)
            // The menu depends only on the acl of the fetched role.
            val actionItems = buildOpsMenuItems(role.acl)
            if (ListUtils.isEmpty(actionItems)) {
                showToast(getString(R.string.doc_ops_no_auth))
                return@launch
            }



            val items = actionItems.toTypedArray()


            opsDialog.setItems(items)
            opsDialog.setItemListener(object : PopupListDialogFragment.ItemClickListener {
                override fun onItemSelected(result: String) {
                    opsDialog.dismiss()
                    // Matches on the displayed text, so these labels must be the same strings that
                    // buildOpsMenuItems added.
                    when (result) {
                        getString(R.string.docs_setting) -> {
                            val intent = Intent().apply {
                                // Starts the settings page by explicit component name inside this
                                // app's package.
                                val componentName = ComponentName(AppInfoUtil.getPackageName(context), "com.velbevan.workplus.module.docs_center.activity.DocVolumeSettingActivity")
                                component = componentName
                                putExtra("INTENT_VOLUME_PARAMS", item)
                                // Sends the acl along with the volume, so the settings page
                                // receives the same permission flags that built this menu.
                                putExtra("INTENT_VOLUME_ACL", role.acl)
                            }
                            startActivity(intent)
                        }

                        getString(R.string.docs_delete) -> {
                            showDeleteVolumeDialog(item)
                        }

                        else -> {

                        }
                    }
                }
            })
            // Shows the delete label in red.
            opsDialog.setSelectedItem(
                getString(R.string.docs_delete),
                ContextCompat.getColor(context!!, R.color.doc_red_F12525)
            )
            opsDialog.show(parentFragmentManager, "delete_volume")
        }
    }


    fun openVolumeDir(volume: Volume?) {
        // A null volume is ignored.
        if (volume == null) return
        val params = DocIntentParams().apply {
            resourceId = volume.resourceId
            volumeId = volume.volumeId
            orgCode = volume.orgCode
            // the folder page reads the volume's kind and owner under these names
            volumeType = volume.type
            ownerCode = volume.orgCode
            parentId = ""
            volumeName = volume.name
        }
        val intent = Intent()
        intent.putExtra(
            "INTENT_PARAMS",
            params
        )
        // The folder page receives the same move mode as this list.
        intent.putExtra("INTENT_MOVE_MODE", getMoveMode())

        // The save message and ops params from the base class are added only when they are
        // non-null.
        saveMessage?.let {
            intent.putExtra("INTENT_DOC_SAVE_MESSAGE", it)
        }
        opsParams?.let {
            intent.putExtra("INTENT_DOC_OPS_PARAMS", it)
        }
        // Request code 10051 is the one onActivityResult checks.
        startActivityForFragment(this, "com.velbevan.workplus.module.docs_center.activity.DocDirActivity", intent, 10051)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // If the folder page returns RESULT_OK with INTENT_DISMISS_ACTIVITY set to true, the data
        // is passed up as the host activity's result and the activity finishes. Other request
        // codes, other results and null data are ignored.
        when{
            requestCode == 10051 ->{
                if (data == null || resultCode != Activity.RESULT_OK) return

                if (data.getBooleanExtra("INTENT_DISMISS_ACTIVITY", false)) {
                    activity?.setResult(Activity.RESULT_OK, data)
                    activity?.finish()
                }


            }
            else -> {
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is attached before initData, so the observer's first setNewData updates a
        // list that is already on screen.
        rvExpandableView.adapter = volumeAdapter
        initData()
        registerListener()
    }


    override fun initViews(view: View) {
        rvExpandableView = view.findViewById(R.id.rv_expandable_list)

    }

    fun registerListener() {
        // The position is resolved against volumes, which the observer keeps in step with the
        // adapter's data.
        volumeAdapter.setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener { adapter, view, position ->
            openVolumeDir(volumes[position])
        })
    }



    override fun getLayoutId() = R.layout.fragment_share_space_and_relative

    /**
     * Caches findViewById results per id; a null lookup is stored but searched again on the next
     * call. The method returns null once the fragment has no view.
     */
    override fun getCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun getTabId() = "TAB_ID_SHARE_SPACE_AND_RELATIVE"
    override fun getTabType() = "MyDocsRepositoryTag"


    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache keeps views from a destroyed hierarchy from being returned after the
        // view is re-created.
        clearCache()
    }

    override fun clearCache() {
        viewCache?.clear()
    }
}
