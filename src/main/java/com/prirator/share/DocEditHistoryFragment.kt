/*
 * Shows the edit history of the document passed in the fragment arguments and offers per-version
 * actions that depend on the current item's access flags. onViewCreated finds the views, then
 * initData reads the Doc, builds a request, registers a DocEditHistoryRepository, connects it to
 * the view model and observes the fetched list into the adapter. A "more" tap on a row comes back
 * through DocHistoryListener, fetches the item ACL off the main thread and shows a popup of the
 * allowed actions. Preview copies the version's metadata into the shared doc and opens a screen by
 * class name. Set-as-latest asks for confirmation and then sends the history id to the repository.
 */
package com.prirator.share

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.PopupListDialogFragment
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.prirator.R
import fileicons.DocFileIcons
import com.prirator.adapter.DocHistoryAdapter
import com.prirator.api.request.DocRequest
import com.prirator.docops.ActivityLauncher
import com.prirator.docops.isFlag0x10Set
import com.prirator.docops.isFlag0x4Set
import com.prirator.docops.showToast
import com.prirator.ui.BaseDocFragment
import com.prirator.fragment.listener.DocHistoryListener
import com.prirator.viewmodel.DocEditHistoryViewModel
import com.prirator.model.Doc
import com.prirator.model.DocEditHistory
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocEditHistoryRepository
import com.prirator.repository.RepositoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class DocEditHistoryFragment : BaseDocFragment(), DocHistoryListener {

    private lateinit var tvFileInfo: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var rvDocEditHistory: RecyclerView
    private lateinit var tvNoDocs: TextView

    private lateinit var docEditHistoryListVM: DocEditHistoryViewModel
    private lateinit var repository: DocEditHistoryRepository
    /**
     * Built once in initData from the current doc's ids and reused later to fetch volume info for
     * previews.
     */
    private lateinit var request: DocRequest

    /**
     * Passing this as the listener routes each row's more-click back to onDocItemMoreClick.
     */
    private val adapter = DocHistoryAdapter(listener = this)
    /**
     * Filled from the arguments in initData; previewDocHistoryByVersion overwrites its size,
     * modifiedTime and modifier in place.
     */
    private var doc: Doc? = null

    private var docEditHistories: MutableList<DocEditHistory> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_doc_edit_history
    }

    private fun bindBackClick() {
        ivBack.setOnClickListener {
            activity?.finish()
        }
    }

    private fun initViews(v: View) {
        tvFileInfo = v.findViewById(R.id.tv_file_info)
        ivBack = v.findViewById(R.id.title_bar_common_back)
        tvTitle = v.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_edit_history)
        rvDocEditHistory = v.findViewById(R.id.rv_doc_edit_history)
        tvNoDocs = v.findViewById(R.id.tv_no_docs)
        rvDocEditHistory.adapter = adapter
    }

    /**
     * Mixes the history entry's repo, volume and media ids with the current doc's item id; callers
     * add params and call build().
     */
    private fun buildHistoryRequest(history: DocEditHistory): DocRequest.DocRequestBuilder {
        return DocRequest.DocRequestBuilder(activity)
            .setRepoId(history.repoId)
            .setVolumeId(history.volumeId)
            .setMediaId(history.mediaId)
            .setItemId(doc!!.itemId)
    }

    private fun previewDocHistoryByVersion(history: DocEditHistory) {
        lifecycleScope.launch(Dispatchers.Main) {
            // The version's metadata replaces the doc's fields so the opened screen shows that
            // version; the change stays on this fragment's doc instance.
            doc?.run {
                size = history.size
                modifiedTime = history.modifiedTime
                modifier = history.modifier
            }

            // Volume info is fetched on the IO dispatcher with the doc-level request, not the
            // history ids, and the code resumes on Main before starting the activity.
            val volumeInfo = withContext(Dispatchers.IO) {
                val commonRepository = RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository
                commonRepository.getVolumeInfo(request)
            }

            // Only type "image" opens the preview activity; every other type opens the detail
            // activity, and both receive the same three extras.
            if (doc?.type == "image") {
                val data = Intent().apply {
                    putExtra("INTENT_DOC_PARAMS", doc)
                    putExtra("INTENT_VOLUME_INFO", volumeInfo)
                    putExtra("INTENT_DOC_HISTORY_ID", history.id)
                }

                ActivityLauncher.startActivity(
                    context,
                    "com.velbevan.workplus.module.docs_center.activity.DocPreviewActivity",
                    data
                )
            } else {
                val data = Intent().apply {
                    putExtra("INTENT_DOC_PARAMS", doc)
                    putExtra("INTENT_VOLUME_INFO", volumeInfo)
                    putExtra("INTENT_DOC_HISTORY_ID", history.id)
                }

                ActivityLauncher.startActivity(
                    context,
                    "com.velbevan.workplus.module.docs_center.activity.DocDetailActivity",
                    data
                )
            }
        }
    }

    private fun setPreviewHistoryVersion(history: DocEditHistory) {
        // The body carries only the chosen version, e.g. {"history_id": <history.id>}, serialized
        // into the request params.
        val params = JSONObject()
        params.put("history_id", history.id)
        val request = buildHistoryRequest(history)
            .setParams(params.toString())
            .build()

        // The call runs in the fragment's lifecycleScope, so it is tied to the fragment's
        // lifecycle rather than to the dialog.
        lifecycleScope.launch(Dispatchers.Main) {
            repository.setAsLatestVersion(request)
        }
    }

    private fun showSetLatestDialog(history: DocEditHistory, position: Int) {
        val dialog = AtworkAlertDialog(context)
        dialog.setType(AtworkAlertDialog.Type.SIMPLE)
        dialog.setContentText(R.string.doc_set_doc_history_latest_tip)
        dialog.setPositiveTextColor(ContextCompat.getColor(dialog.context, R.color.skin_secondary))
        dialog.setPositiveListener(object : AlertDialogActions.DialogConfirmListener {
            // The update is started before dismissing, and only from the positive button.
            override fun onConfirm(confirmedDialog: AlertDialogActions) {
                setPreviewHistoryVersion(history)
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    override fun onDocItemMoreClick(history: DocEditHistory, position: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            val dialog = PopupListDialogFragment()
            // Building the list needs a repository ACL lookup, so it runs on IO while the dialog
            // object is created on Main.
            val popUpList = withContext(Dispatchers.IO) { makePermissionPopUpList(position) }
            // An empty list means neither flag allowed an action, so a no-permission toast
            // replaces the popup.
            if (ListUtils.isEmpty(popUpList)) {
                showToast(getString(R.string.doc_ops_no_auth))
                return@launch
            }
            dialog.setItems(popUpList.toTypedArray())
            dialog.setItemListener(object : PopupListDialogFragment.ItemClickListener {
                override fun onItemSelected(item: String?) {
                    dialog.dismiss()
                    // The selection is matched by its displayed text against the same string
                    // resources used to build the list, so both sides must keep using those
                    // resources.
                    when (item) {
                        getString(R.string.doc_more_item_preview) -> {
                            previewDocHistoryByVersion(history)
                        }
                        getString(R.string.doc_set_as_latest_edit_version) -> {
                            showSetLatestDialog(history, position)
                        }
                    }
                }
            })
            dialog.show(parentFragmentManager, "Show_more_item")
        }
    }

    /**
     * The empty-state text and the list are always shown opposite to each other.
     */
    private fun setEmptyViewVisible(isVisible: Boolean) {
        tvNoDocs.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        rvDocEditHistory.visibility = if (isVisible) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun initData() {
        // Everything below needs a Doc argument; without arguments or a Doc, none of the request,
        // repository or view model setup happens.
        val arguments = arguments ?: return

        if (arguments["INTENT_DOC_PARAMS"] != null) {
            doc = arguments["INTENT_DOC_PARAMS"] as Doc
        }

        val data = doc ?: return

        // The icon is chosen from the file extension of the doc name, while the label shows
        // displayName.
        val icon = DocFileIcons.getIconRes(FileData.getFileExtension(data.name))
        tvFileInfo.text = data.displayName
        tvFileInfo.setCompoundDrawablesWithIntrinsicBounds(tvFileInfo.resources.getDrawable(icon), null, null, null)

        request = DocRequest.DocRequestBuilder(activity)
            .setRepoId(data.repoId)
            .setVolumeId(data.volumeId)
            .setMediaId(data.mediaId)
            .setItemId(data.itemId)
            .build()

        repository = DocEditHistoryRepository(request)
        // The repository is registered under a tag so other code can look it up through
        // RepositoryManager.
        RepositoryManager.getInstance().putRepository("HistoryVersionRepositoryTag", repository)

        docEditHistoryListVM = ViewModelProvider(this).get(DocEditHistoryViewModel::class.java)
        docEditHistoryListVM.setRepository(repository)

        // Uses the view lifecycle scope so the coroutine and the observer end with the view;
        // fetching starts before the LiveData is observed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            repository.fetchHistoryList()
            docEditHistoryListVM.getDocEditHistory()?.observe(viewLifecycleOwner, Observer { histories ->
                if (ListUtils.isEmpty(histories)) {
                    setEmptyViewVisible(true)
                } else {
                    setEmptyViewVisible(false)
                    docEditHistories = histories
                    adapter.setNewData(docEditHistories)
                }
            })
        }
    }

    /**
     * Returns the labels of the allowed actions for the row at position, in
     * preview-then-set-latest order, based on the ACL of the current item rather than of the
     * version.
     */
    private suspend fun makePermissionPopUpList(position: Int): ArrayList<String> {
        val popUpList = ArrayList<String>()
        val commonRepository = RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository
        val itemRequest = DocRequest.DocRequestBuilder(activity!!)
            .setRepoId(doc!!.repoId)
            .setVolumeId(doc!!.volumeId)
            .setMediaId(doc!!.mediaId)
            .setItemId(doc!!.itemId)
            .build()

        val acl = commonRepository.getCurrentItemAcl(itemRequest)

        // Bit 0x4 of the ACL enables the preview entry.
        if (isFlag0x4Set(acl.acl)) {
            popUpList.add(getString(R.string.doc_more_item_preview))
        }

        // the newest version (position 0) cannot be set as latest again
        if (isFlag0x10Set(acl.acl) && position != 0) {
            popUpList.add(getString(R.string.doc_set_as_latest_edit_version))
        }

        return popUpList
    }

    /**
     * initViews must run before initData because initData writes to tvFileInfo and relies on the
     * adapter already being attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
        bindBackClick()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
