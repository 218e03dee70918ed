/*
 * Shows a list of document shares and handles actions on each item. onViewCreated builds the
 * adapter, lets the subclass bind its views, then initData builds the request and repository from
 * the arguments, connects the view model and reloads. The observer switches between the empty text
 * and the list, and keeps a copy of the shares. A "more" click loads the item's acl on the IO
 * dispatcher and offers up to three actions: view link, reshare or expire. Reshare returns through
 * onActivityResult, which reloads the list; expire writes the share id into the shared request
 * before calling overdueShare.
 */
package com.prirator.share

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.PopupListDialogFragment
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocItemParams
import com.prirator.api.request.DocRequest
import com.prirator.docops.ActivityLauncher
import com.prirator.docops.DocItemActions
import com.prirator.docops.isFlag0x400Set
import com.prirator.docops.showToast
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.model.DocShare
import com.prirator.model.DocShower
import com.prirator.model.VolumeInfo
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocShareListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.BaseDocFragment
import com.prirator.adapter.DocListAdapter
import com.prirator.fragment.listener.DocItemListener
import com.prirator.viewmodel.DocShareListVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Subclasses supply bizType, initViews and shouldLoadAll. initViews must assign ivBack, tvTitle,
 * rvDocShareList and tvNoDocs, because initData and setBackClickListener use them right after it
 * returns.
 */
abstract class DocShareBaseFragment : BaseDocFragment(), DocItemListener {
    lateinit var ivBack: ImageView
    lateinit var tvTitle: TextView
    lateinit var rvDocShareList: RecyclerView
    lateinit var tvNoDocs: TextView
    lateinit var docShareListVM: DocShareListVM

    lateinit var repository: DocShareListRepository
    lateinit var params: DocIntentParams

    lateinit var request: DocRequest
    var adapter : DocListAdapter? = null
    /**
     * Holds the last non-empty list the observer received. showExpireDocDialog finds its share
     * here by itemId, and an empty emission leaves the previous list in place.
     */
    private var shares: List<DocShare> = mutableListOf()

    /**
     * Passed into the adapter's DocItemParams together with the fixed source "Share".
     */
    abstract val bizType: String

    abstract fun initViews(rootView: View)

    /**
     * Its result is passed to every reloadShares and overdueShare call, so the initial load and
     * later refreshes use the same mode.
     */
    abstract fun shouldLoadAll(): Boolean


    private fun setBackClickListener () {
        ivBack.setOnClickListener { activity?.finish() }
    }

    override fun onDocItemClick(docShower: DocShower) {
        if (docShower is Doc) {
        } else {
            (docShower as DocCollection).collectionId
        }
    }


    /**
     * Converts the item to a Doc and looks up its volume info off the main thread. It then starts
     * the share screen with request code 10059, the code onActivityResult checks before reloading.
     */
    private fun reShare(docShower: DocShower) {
        lifecycleScope.launch(Dispatchers.Main) {
            val docParams = docShower.toDoc()
            val commonRepository = RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository

            val docRequest = DocRequest.DocRequestBuilder(activity)
                .setVolumeId(docParams.docVolumeId)
                .setOwnerId(docParams.ownerId)
                .setParentId(docParams.docParentId)
                .build()

            // The volume info may be null; it is put into the intent either way.
            val volumeInfo: VolumeInfo? = withContext(Dispatchers.IO) {
                commonRepository.getCurrentVolumeInfo(docRequest)
            }
            val intent = Intent()
            intent.putExtra("INTENT_DOC_PARAMS", docParams)
            intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)

            ActivityLauncher.startActivityForFragment(
                this@DocShareBaseFragment,
                "com.velbevan.workplus.module.docs_center.activity.DocShareActivity",
                intent,
                10059
            )
        }
    }

    /**
     * Without arguments it returns at once, so no request, repository or view model is set up and
     * nothing is loaded.
     */
    private fun initData() {
        if (arguments == null) {
            return
        }
        if (arguments!!.get("INTENT_DOC_PARAMS") != null) {
            params = arguments!!.get("INTENT_DOC_PARAMS") as DocIntentParams
        }

        // This request object is also reused by showExpireDocDialog, which overwrites its JSON
        // body.
        request = DocItemActions.buildRequestFromParams(activity, params)
        repository = DocShareListRepository(request)

        docShareListVM = ViewModelProvider(this).get(DocShareListVM::class.java)
        docShareListVM.setRepository(repository)

        // Scoped to the view lifecycle so the observer is dropped with the view. The reload starts
        // first, then the LiveData is observed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            repository.reloadShares(shouldLoadAll())

            // When getShares returns null, no observer is attached and the list is never shown.
            docShareListVM.getShares()?.observe(viewLifecycleOwner) {
                // An empty result only shows tvNoDocs; shares and the adapter keep their previous
                // data.
                if (ListUtils.isEmpty(it)) {
                    setNoDocsVisible(true)
                } else {
                    setNoDocsVisible(false)
                    shares = it
                    adapter?.setNewData(shares)
                }
            }
        }
    }

    /**
     * Exactly one of the empty text and the list is visible after each call.
     */
    private fun setNoDocsVisible(isVisible: Boolean) {
        tvNoDocs.visibility = if (isVisible) View.VISIBLE else View.GONE
        rvDocShareList.visibility = if (isVisible) View.GONE else View.VISIBLE
    }

    private fun openShareResult(docShower: DocShower) {
        // Only DocShare items have a share id and password; any other DocShower is ignored.
        if (docShower is DocShare) {
            val intent = Intent()
            var url = AtworkConfig.DOC_CENTER_URL
            // Ensures exactly one slash before "s/": a base "X" or "X/" both give "X/s/" followed
            // by shareId.
            if (!url.endsWith("/")) {
                url += "/"
            }
            intent.putExtra("INTENT_DOC_SHARE_NAME", docShower.name)
            intent.putExtra("INTENT_DOC_SHARE_LINK", "${url}s/${docShower.shareId}")
            intent.putExtra("INTENT_DOC_SHARE_PASSWORD", docShower.password)
            ActivityLauncher.startActivity(
                context,
                "com.velbevan.workplus.module.docs_center.activity.DocShareResultActivity",
                intent
            )
        }

    }

    /**
     * Looks the item up by itemId among the loaded shares; if no share matches, no dialog is
     * shown.
     */
    fun showExpireDocDialog(docShower: DocShower) {
        val docShare = shares.firstOrNull {
            it.itemId == docShower.itemId
        }

        if (docShare != null) {
            val alertDialog =
                AtworkAlertDialog(
                    context
                )
            alertDialog.setType(AtworkAlertDialog.Type.SIMPLE)
            alertDialog.setContentText(R.string.doc_set_share_invalid_tip)
            alertDialog.setPositiveTextColor(
                ContextCompat.getColor(
                    alertDialog.context,
                    R.color.doc_red_F12525
                )
            )
            alertDialog.setPositiveListener(AlertDialogActions.DialogConfirmListener {
                // Builds a body of the form {"ids":[shareId]} with a single id and sets it on the
                // shared request before overdueShare sends it.
                val jsonObject: JSONObject = JSONObject()
                val jsonArray = JSONArray()
                jsonArray.put(docShare.shareId)
                jsonObject.put("ids", jsonArray)
                request.setRequestJson(jsonObject.toString())

                // Uses the fragment's lifecycleScope rather than the view's, so the call is tied
                // to the fragment's lifetime.
                lifecycleScope.launch(Dispatchers.Main) {
                    repository.overdueShare(request, shouldLoadAll())
                }

                alertDialog.dismiss()
            })
            alertDialog.show()
        }

    }

    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        lifecycleScope.launch(Dispatchers.Main) {
            val popupListDialogFragment = PopupListDialogFragment()
            // The acl lookup in makePermissionPopUpList is a suspend repository call, run here on
            // the IO dispatcher.
            val permissionsList: ArrayList<String> = withContext(Dispatchers.IO) {
                makePermissionPopUpList(docShower)
            }

            // An empty list means the acl check failed, so a toast is shown and no popup opens.
            if (ListUtils.isEmpty(permissionsList)) {
                showToast(getString(R.string.doc_ops_no_auth))
                return@launch
            }
            popupListDialogFragment.setItems(permissionsList.toTypedArray())
            popupListDialogFragment.setItemListener {
                popupListDialogFragment.dismiss()
                // Matches the chosen label against the same string resources
                // makePermissionPopUpList added, so the two places must use the same strings.
                when (it) {
                    getString(R.string.doc_view_share_link) -> {
                        openShareResult(docShower)
                    }

                    getString(R.string.doc_reshare) -> {
                        reShare(docShower)
                    }

                    getString(R.string.doc_set_share_invalid) -> {
                        showExpireDocDialog(docShower)
                    }
                }
            }


            popupListDialogFragment.show(parentFragmentManager, "Show_more_item")
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reloads on any result code for this request. It passes shouldLoadAll(), like the
        // initial load.
        if (requestCode == 10059) {
            lifecycleScope.launch(Dispatchers.Main) {
                repository.reloadShares(shouldLoadAll())
            }
        }
    }

    /**
     * Options allowed by the item's acl; viewing the link and expiring the share only while it is still valid.
     */
    suspend fun makePermissionPopUpList(docItem: DocShower): ArrayList<String> {
        // Order matters for display: the link option is inserted at index 0, ahead of reshare.
        val permWithRepository = ArrayList<String>()
        val commonRepository = RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository

        val aclRequest = DocRequest.DocRequestBuilder(activity!!)
            .setVolumeId(docItem.volumeId)
            .setOwnerId(docItem.ownerId)
            .setParentId(docItem.parentId)
            .setItemId(docItem.itemId)
            .build()

        val aclPermModel = commonRepository.getCurrentItemAcl(aclRequest)

        // Unless isFlag0x400Set holds for the item's acl, the list stays empty and the caller
        // shows a toast.
        if (isFlag0x400Set(aclPermModel.acl).not()) return permWithRepository

        // expireTime is compared with the offset-adjusted current time. A result of zero or less
        // counts as expired.
        val restTime = docItem.expireTime - DateTimeUtil.getCurrentTimeWithOffset()

        permWithRepository.add(getString(R.string.doc_reshare))

        // A share that is still valid gives [view link, reshare, set invalid]; an expired one
        // gives only [reshare].
        if (restTime > 0) {
            permWithRepository.add(0, getString(R.string.doc_view_share_link))
            permWithRepository.add(getString(R.string.doc_set_share_invalid))
        }

        return permWithRepository
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created before initViews, so a subclass can attach it to rvDocShareList
        // there.
        adapter = DocListAdapter(listener = this, docItemParams = DocItemParams.DocItemParamsBuilder()
            .setSelectable(false)
            .setFrom("Share")
            .setBizType(bizType)
            .build())

        initViews(view)

        // Must run after initViews, because the observer changes the visibility of tvNoDocs and
        // rvDocShareList.
        initData()

        // Must also follow initViews, since ivBack is lateinit and only set there.
        setBackClickListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
