/*
 * Shows trashed documents, newest deletion first, and lets the user restore or permanently delete
 * each one. onViewCreated binds the views, then initData reads DocIntentParams from the arguments.
 * From these it builds a single "trash" DocRequest and a DocTrashRepository, and it hands the
 * repository to DocTrashVM. The view model's collections LiveData switches the screen between the
 * list and the empty text. The more-button opens a popup whose choices set the volume id and item
 * id on that shared request, then call the repository on IO coroutines.
 */
package com.prirator.ui.setting

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.PopupListDialogFragment
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocItemParams
import com.prirator.api.request.DocRequest
import com.prirator.dao.DaoManager
import com.prirator.docops.showToast
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.model.DocShower
import com.prirator.repository.DocTrashRepository
import com.prirator.ui.BaseDocFragment
import com.prirator.adapter.DocListAdapter
import com.prirator.fragment.listener.DocItemListener
import com.prirator.viewmodel.DocTrashVM
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DocTrashFragment : BaseDocFragment(), DocItemListener {
    override fun getLayoutId(): Int
        = R.layout.fragment_doc_trash
    /**
     * Three executors: one single thread, a pool of twice the core count plus one (8 cores gives
     * 17 threads), and one that posts to the main thread.
     */
    private val taskRunner = DocExecutors(
        Executors.newSingleThreadExecutor(),
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1),
        DocExecutors.MainThreadExecutor()
    )
    private lateinit var docTrashViewModel: DocTrashVM
    private lateinit var repository: DocTrashRepository
    private lateinit var request: DocRequest
    private val docStore: DaoManager = DaoManager.instance
    /**
     * Built with in-trash item params and this fragment as listener, so item taps come back to
     * onDocItemClick and onDocItemMoreClick.
     */
    private var itemAdapter: DocListAdapter? = DocListAdapter(
        listener = this, docItemParams = DocItemParams.DocItemParamsBuilder()
            .setInTrash(true)
            .build()
    )
    /**
     * Holds the last sorted list given to the adapter and starts out empty.
     */
    private var trashDocs: List<DocCollection> = ArrayList()
    private var docIntentParams: DocIntentParams? = null

    private lateinit var backButton: ImageView
    private lateinit var titleView: TextView
    private lateinit var trashRecyclerView: RecyclerView
    private lateinit var emptyView: TextView

    /**
     * initViews must run before initData, because the observer registered there calls
     * showEmptyState, which touches emptyView and trashRecyclerView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
        setupBackButton()
    }

    private fun setupBackButton() {
        backButton.setOnClickListener {
            this.activity?.finish()
        }
    }

    private fun initViews(view: View) {
        val mBackButton = view.findViewById<ImageView>(R.id.title_bar_common_back)
        backButton = mBackButton

        val mTitleView = view.findViewById<TextView>(R.id.title_bar_common_title)
        titleView = mTitleView
        titleView.text = getString(R.string.docs_junk_file)

        val trashView = view.findViewById<RecyclerView>(R.id.rv_doc_trash)
        this.trashRecyclerView = trashView

        val eView = view.findViewById<TextView>(R.id.tv_no_docs)
        this.emptyView = eView

        trashRecyclerView.adapter = itemAdapter
    }

    override fun onDocItemClick(docShower: DocShower) {
        val doc = if (docShower is Doc) {
            docShower
        } else {
            (docShower as DocCollection).getDoc()
        }
    }

    /**
     * Restore is offered only for a reversible DocCollection and appears first, while permanent
     * delete is always added. A reversible collection gives [restore, delete completely], and a
     * plain Doc gives [delete completely].
     */
    private fun buildMenuItems(docShower: DocShower): ArrayList<String> {
        val menuItems = ArrayList<String>()
        if (docShower is DocCollection && docShower.isReversible()) {
            menuItems.add(getString(R.string.doc_reverse))
        }
        menuItems.add(getString(R.string.doc_delete_complete))
        return menuItems
    }

    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        lifecycleScope.launch(Dispatchers.Main) {
            val popupListDialogFragment = PopupListDialogFragment()
            val menuItems = buildMenuItems(docShower)
            // Drops any entry equal to the docs_delete text. If that leaves nothing, the check
            // below shows a no-permission toast instead of an empty popup.
            menuItems.remove(getString(R.string.docs_delete))
            if (ListUtils.isEmpty(menuItems)) {
                showToast(getString(R.string.doc_ops_no_auth))
                return@launch
            }
            popupListDialogFragment.setItems(menuItems.toTypedArray())
            // The popup is dismissed first, then the tapped label is matched against string
            // resources, so the labels in this menu must stay distinct from each other.
            popupListDialogFragment.setItemListener(PopupListDialogFragment.ItemClickListener { item ->
                popupListDialogFragment.dismiss()
                if (item == getString(R.string.doc_more_item_attri)) {
                    openDocAttrActivity(docShower)
                } else if (item == getString(R.string.doc_reverse)) {
                    requestReverseDoc(docShower)
                } else if (item == getString(R.string.doc_delete_complete)) {
                    onDeleteDocClick(docShower)
                }
            })
            popupListDialogFragment.show(parentFragmentManager, "Show_more_item")
        }
    }

    /**
     * Writes the item's volume id and item id onto the shared request before the coroutine starts,
     * then runs the repository call on the IO dispatcher. The delete path reuses the same request
     * object and overwrites these fields.
     */
    private fun requestReverseDoc(docShower: DocShower) {
        request.setVolumeId(docShower.getVolumeId())
        request.setItemId(docShower.itemId)
        lifecycleScope.launch(Dispatchers.IO) {
            repository.reverseDoc(request, docShower)
        }
    }

    private fun onDeleteDocClick(docShower: DocShower) {
        showDeleteDialog(docShower)
    }

    /**
     * Nothing is deleted unless the user confirms. The request fields are set inside the positive
     * listener, so they describe the item whose dialog was confirmed.
     */
    private fun showDeleteDialog(docShower: DocShower) {
        val alertDialog = AtworkAlertDialog(context)
        alertDialog.setType(AtworkAlertDialog.Type.SIMPLE)
        alertDialog.setContentText(R.string.doc_delete_doc_tip)
        alertDialog.setPositiveTextColor(ContextCompat.getColor(alertDialog.context, R.color.skin_accent0))
        alertDialog.setPositiveListener { _ ->
            request.setVolumeId(docShower.getVolumeId())
            request.setItemId(docShower.itemId)
            lifecycleScope.launch(Dispatchers.IO) {
                repository.deleteDoc(request)
            }
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Keeps exactly one of the empty text and the list visible.
     */
    private fun showEmptyState(viewShown: Boolean) {
        emptyView.visibility = if (viewShown) View.VISIBLE else View.GONE
        trashRecyclerView.visibility = if (viewShown) View.GONE else View.VISIBLE
    }

    /**
     * A DocCollection is unwrapped to its Doc before the launch. The target is an explicit
     * component inside this app's package, and the Doc travels under INTENT_DOC_PARAMS.
     */
    private fun openDocAttrActivity(docShower: DocShower) {
        val doc = if (docShower is DocCollection) {
            docShower.getDoc()
        } else {
            docShower as Doc
        }
        val intent = Intent()
        intent.component = ComponentName(
            AppInfoUtil.getPackageName(context),
            "com.velbevan.workplus.module.docs_center.activity.DocAttrActivity"
        )
        intent.putExtra("INTENT_DOC_PARAMS", doc)
        startActivity(intent)
    }

    /**
     * With no arguments, or no DocIntentParams under INTENT_DOC_PARAMS, this returns before the
     * request, repository or view model is created, so no observer is registered.
     */
    private fun initData() {
        val args = arguments ?: return
        if (args.get("INTENT_DOC_PARAMS") != null) {
            docIntentParams = args.get("INTENT_DOC_PARAMS") as DocIntentParams
        }
        if (docIntentParams == null) {
            return
        }

        // The owner code comes from the intent params, and the type is fixed to "trash". This one
        // instance is shared by the repository and by the restore and delete actions.
        request = DocRequest.DocRequestBuilder(activity).setOwnerCode(docIntentParams!!.getOwnerCode()).setType("trash")
            .build()
        repository = DocTrashRepository(request)

        // ViewModelProvider returns the same DocTrashVM for this fragment across configuration
        // changes, so the repository is reassigned each time the view is created.
        docTrashViewModel = ViewModelProvider(this).get(DocTrashVM::class.java)
        docTrashViewModel.repository = repository


        // Observing with viewLifecycleOwner stops updates once the view is destroyed. If
        // collections is null, no observer is attached.
        docTrashViewModel.collections?.observe(viewLifecycleOwner) { result ->
            val docs = result.value
            if (docs != null && !ListUtils.isEmpty(docs)) {
                showEmptyState(false)
                // Sorted by deleted time, newest first: deleted times 5, 9, 7 become 9, 7, 5. A
                // null or empty result shows the empty view instead.
                trashDocs = docs.sortedByDescending { it.getDeletedTime() }
                itemAdapter?.setNewData(trashDocs)
            } else {
                showEmptyState(true)
            }
        }
    }

}
