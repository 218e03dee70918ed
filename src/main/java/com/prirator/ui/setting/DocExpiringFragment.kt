/*
 * Shows documents whose expiry falls within the next two days and lets the user renew one.
 * initData reads DocIntentParams from the arguments and builds a DocRequest and a
 * DocExpiringRepository. It hands the repository to DocHomeViewModel and observes the expiring
 * list, which is sorted latest expiry first and pushed into DocListAdapter, or swapped for the
 * empty text. The more button on an item opens a popup whose reupload entry sends a renew request
 * through the same repository on the IO dispatcher. The repository is only created in initData, so
 * renewal relies on that setup having finished.
 */
package com.prirator.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.PopupListDialogFragment
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocItemParams
import com.prirator.api.request.DocRequest
import com.prirator.dao.DaoManager
import com.prirator.docops.showToast
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.repository.DocExpiringRepository
import com.prirator.ui.BaseDocFragment
import com.prirator.adapter.DocListAdapter
import com.prirator.fragment.listener.DocItemListener
import com.prirator.viewmodel.DocHomeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.Executors

class DocExpiringFragment : BaseDocFragment(), DocItemListener {

    private lateinit var backButton: ImageView
    private lateinit var titleView: TextView
    private lateinit var expiringList: RecyclerView
    private lateinit var noDocsView: TextView

    private var expiringDocs: List<Doc> = ArrayList()
    private lateinit var recentAndFavoriteViewModel: DocHomeViewModel
    private var intentParams: DocIntentParams? = null
    private val docConfig: DaoManager = DaoManager.getInstance()
    private val executors: DocExecutors = DocExecutors(
        Executors.newSingleThreadExecutor(),
        Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1),
        DocExecutors.MainThreadExecutor()
    )
    /**
     * The adapter is built to show expire times, and this fragment receives its item clicks and
     * more-clicks.
     */
    private val expiringAdapter: DocListAdapter = DocListAdapter(
        null, this,
        DocItemParams.DocItemParamsBuilder().setShowExpireTime(true).build()
    )
    private lateinit var request: DocRequest
    private lateinit var expiringRepository: DocExpiringRepository

    // Latest expire time first
    private class DocDateComparator : Comparator<Doc> {
        override fun compare(o1: Doc?, o2: Doc?): Int {
            // The arguments are swapped, so larger expire times come first. compareValues counts
            // null as smaller, so documents without an expire time go to the end.
            return compareValues(o2?.getExpireTime(), o1?.getExpireTime())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews must run before initData, because the observer in initData writes to the views
        // and the adapter that bindViews attaches.
        bindViews(view)
        initData()
        bindBackButton()
    }

    private fun bindViews(view: View) {
        backButton = view.findViewById(R.id.title_bar_common_back)
        titleView= view.findViewById(R.id.title_bar_common_title)
        titleView.text=getString(R.string.docs_expiring)
        expiringList = view.findViewById(R.id.rv_doc_expiring)
        noDocsView = view.findViewById(R.id.tv_no_docs)
        expiringList.adapter = expiringAdapter
    }

    private fun initData() {
        // Both early returns leave request and expiringRepository unassigned, and any later use of
        // them throws for an uninitialised lateinit property.
        if (arguments == null) {
            return
        }
        if (arguments!!["INTENT_DOC_PARAMS"] != null) {
            intentParams =
                arguments!!["INTENT_DOC_PARAMS"] as DocIntentParams
        }
        if (intentParams == null) {
            return
        }
        // The owner code comes from the intent params and the category is fixed to "trash". The
        // same request is handed to the repository for loading.
        request =
            DocRequest.DocRequestBuilder(activity).setOwnerCode(intentParams!!.getOwnerCode())
                .setCategory("trash").build()
        expiringRepository = DocExpiringRepository(request)
        recentAndFavoriteViewModel = ViewModelProvider(this)[DocHomeViewModel::class.java]
        recentAndFavoriteViewModel.setExpiringDocRepository(expiringRepository)

        // The threshold is computed once, when observation starts, so it does not move forward
        // while the screen stays open.
        recentAndFavoriteViewModel.getExpiringDocs(getExpiringThreshold())
            .observe(viewLifecycleOwner) { result->
                if (result.value == null || ListUtils.isEmpty(result.value)) {
                    showEmpty()
                } else {
                    hideEmpty()
                    // sortedWith returns a new list, so result.value itself keeps its original
                    // order.
                    expiringDocs = result.value!!.sortedWith(DocDateComparator())
                    expiringAdapter.setNewData(expiringDocs)
                }
            }
    }

    private fun bindBackButton() {
        backButton.setOnClickListener {
            activity?.finish()
        }
    }

    // Two days from now
    private fun getExpiringThreshold(): Long {
        // 24L * 60 * 60 * 1000 * 2 = 172,800,000, which is two days in milliseconds. The leading L
        // keeps the product in Long arithmetic.
        return DateTimeUtil.getCurrentTimeWithOffset() + 24L * 60 * 60 * 1000 * 2
    }

    private fun showEmpty() {
        noDocsView.visibility = View.VISIBLE
        expiringList.visibility = View.GONE
    }

    private fun hideEmpty() {
        noDocsView.visibility = View.GONE
        expiringList.visibility = View.VISIBLE
    }

    override fun onDocItemClick(docShower: DocShower) {
    }

    override fun onDocItemMoreClick(
        docShower: DocShower,
        docItemParams: DocItemParams
    ) {
        val dialog =
            PopupListDialogFragment()
        val items = buildOperationItems(docShower)
        if (ListUtils.isEmpty(items)) {
            showToast(getString(R.string.doc_ops_no_auth))
            return
        }
        dialog.setItems(items.toTypedArray<String>())
        dialog.setItemListener(object : PopupListDialogFragment.ItemClickListener {
            // The dialog is dismissed before any action. Only the reupload title triggers renewal,
            // and any other title is ignored.
            override fun onItemSelected(title: String) {
                dialog.dismiss()
                if (title == getString(R.string.doc_reupload)) {
                    renewExpiringDoc(docShower)
                }
            }
        })
        dialog.show(parentFragmentManager, "Show_more_item")
    }

    private fun buildOperationItems(docShower: DocShower): ArrayList<String> {
        val items = ArrayList<String>()
        items.add(getString(R.string.doc_reupload))
        return items
    }

    private fun renewExpiringDoc(docShower: DocShower) {
        // Runs on the IO dispatcher in the fragment's lifecycleScope, so it is cancelled if the
        // fragment is destroyed first. Nothing here reports the outcome to the user.
        lifecycleScope.launch(Dispatchers.IO) {
            // Volume, owner type and owner code come from the clicked item, not from the intent
            // params used for loading.
            val docRequest = DocRequest.DocRequestBuilder(activity)
                .setVolumeId(docShower.getVolumeId())
                .setOwnerType(docShower.getOwnerType())
                .setOwnerCode(docShower.getOwnerCode())
                .setAction("renew")
                .setParams(createParams(docShower).toString())
                .build()

            expiringRepository.renewExpireDoc(docRequest)

        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_doc_expiring
    }

    private fun createParams(docShower: DocShower): JSONObject {
        val json = JSONObject()
        // For an item with parent id p and id i the body is {"parent_id": p, "id": i}, and
        // renewExpiringDoc passes it to the request as a string.
        json.put("parent_id", docShower.getParentId())
        json.put("id", docShower.getItemId())
        return json
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
