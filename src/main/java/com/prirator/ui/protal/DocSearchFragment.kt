/*
 * Runs a document search screen that shows past keywords as tappable tags while idle and swaps to
 * a result list or an empty message once results arrive. Keywords are stored as one comma-joined
 * string through LoginUserInfo: saveSearchHistory appends in stored order, while setupHistoryTags
 * reads the string back and sorts it for display. A search starts on Enter or a tag tap and goes
 * to the repository, and results come back only through the view model's docs LiveData observed in
 * initData. That setup happens only when the INTENT_DOC_PARAMS argument is present.
 */
package com.prirator.ui.protal

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.adapter.DocSearchTagAdapter
import com.prirator.repository.DocSearchRepository
import com.prirator.viewmodel.DocSearchVM
import com.prirator.model.Doc
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DocSearchFragment : DocsCenterPortalBaseFragment(null, 0) {

    private var titleBarSearch: View? = null
    private var backView: ImageView? = null
    private var leftTitleView: TextView? = null
    /**
     * Created lazily by getCachedView and emptied in onDestroyView, keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private var searchEditText: EditText? = null
    private var cancelView: ImageView? = null
    private var noDocsView: TextView? = null
    private var searchHistoryLabel: TextView? = null
    private var deleteHistoryView: ImageView? = null
    private var historyTagLayout: TagFlowLayout? = null
    private var docSearchVM: DocSearchVM? = null

    private var historyAdapter: DocSearchTagAdapter? = null
    /**
     * Holds the alphabetically sorted display order, so tag click positions index into this list
     * rather than into the stored order.
     */
    private var searchHistories: MutableList<String> = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached to the view fields filled in initViews; any field still null is
        // skipped by its safe call.
        setupItemListeners()
        initData()
    }

    private fun setupItemListeners() {
        backView?.setOnClickListener { activity?.finish() }
        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // The clear icon is visible only while the box holds text.
                cancelView?.visibility = if (TextUtils.isEmpty(editable)) View.GONE else View.VISIBLE
            }
        })
        searchEditText?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View?, i: Int, keyEvent: KeyEvent): Boolean {
                // Reacts to Enter only on ACTION_UP, so one press starts one search; returning
                // false leaves the key event to other handlers.
                if (i == KeyEvent.KEYCODE_ENTER) {
                    if (keyEvent.action == KeyEvent.ACTION_UP && !TextUtils.isEmpty(searchEditText?.text)) {
                        doSearch()
                    }
                }
                return false
            }
        })

        cancelView?.setOnClickListener {
            resetSearch()
        }

        historyTagLayout?.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, i: Int, flowLayout: FlowLayout): Boolean {
                // Position i refers to the sorted list, e.g. stored "b,a" displays "a,b", so
                // tapping position 0 searches "a".
                searchEditText?.setText(searchHistories[i])
                doSearch()
                return true
            }
        })

        deleteHistoryView?.setOnClickListener {
            // Clears both the in-memory list and the stored string; setupHistoryTags then finds an
            // empty value and hides the tag layout.
            searchHistories.clear()
            LoginUserInfo.getInstance().setDocSearchHistory(context, "")
            setupHistoryTags()
        }
    }

    private fun resetSearch() {
        // Setting empty text fires afterTextChanged, which hides the clear icon.
        searchEditText?.setText("")
        searchHistoryLabel?.visibility = View.VISIBLE
        historyTagLayout?.visibility = View.VISIBLE
        deleteHistoryView?.visibility = View.VISIBLE
        noDocsView?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        // If no history is stored, this hides the tag layout again after it was made visible
        // above.
        setupHistoryTags()
    }

    private fun doSearch() {
        // The keyword is saved before the search launches, so it stays in history whatever the
        // search returns.
        saveSearchHistory()
        lifecycleScope.launch(Dispatchers.Main) {
            (repository as DocSearchRepository).searchDocs(docCommonReq, searchEditText?.text.toString(), isGlobalSearch)
        }
    }

    private fun saveSearchHistory() {
        val keyWord = searchEditText?.text.toString()
        // Works on the stored order (oldest first), not on the alphabetically sorted display list.
        val histories = LoginUserInfo.sInstance.getDocSearchHistory(context).orEmpty()
                .split(",").filter { it.isNotEmpty() }.toMutableList()
        // drop the first case-insensitive duplicate so the keyword moves to the end
        val currentKeyWord: String? = histories.find { it.equals(keyWord, true) }
        currentKeyWord?.let {
            histories.remove(it)
        }
        // Trims the oldest entry before the keyword is added, so the list holds at most 21 entries
        // after an add.
        if (histories.size > 20) {
            histories.removeAt(0)
        }

        // Example: stored "a,b,c" with keyword "B" removes "b" and appends "B", storing "a,c,B".
        histories.add(keyWord)
        LoginUserInfo.sInstance.setDocSearchHistory(context, histories.joinToString(","))
    }

    private fun setupHistoryTags() {
        val searchedHistory = LoginUserInfo.sInstance.getDocSearchHistory(context)
        // Covers both a null and an empty stored value, hiding only the tags while the label and
        // delete icon keep their visibility.
        if (TextUtils.isEmpty(searchedHistory)) {
            historyTagLayout?.visibility = View.GONE
            return
        }

        historyTagLayout?.visibility = View.VISIBLE

        searchHistories = searchedHistory.split(",").toMutableList()
        // Uses natural String order, which is case-sensitive, e.g. "b,A,a" displays as "A,a,b".
        searchHistories.sort()

        // A new adapter is built on every refresh; activity!! throws if the fragment is detached.
        historyAdapter = DocSearchTagAdapter(activity!!, layoutInflater, searchHistories, historyTagLayout)
        historyTagLayout?.adapter = historyAdapter
    }

    override fun onOrganizationSwitched(orgCode: String) {
    }

    override fun initViews(view: View) {
        titleBarSearch = view.findViewById(R.id.title_bar_search)

        leftTitleView = titleBarSearch?.findViewById(R.id.title_bar_common_left_title)
        leftTitleView?.setText(R.string.cancel)
        backView = titleBarSearch?.findViewById(R.id.title_bar_chat_search_back)
        searchEditText = titleBarSearch?.findViewById(R.id.title_bar_chat_search_key)
        cancelView = titleBarSearch?.findViewById(R.id.title_bar_chat_search_cancel)
        noDocsView = view.findViewById(R.id.tv_no_docs)
        searchHistoryLabel = view.findViewById(R.id.tv_search_history_label)
        deleteHistoryView = view.findViewById(R.id.iv_delete_searched_histories)
        historyTagLayout = view.findViewById(R.id.tfl_search_history_tags)

        // Resolves the inherited list used for results, shown by updateEmptyState only when
        // results are non-empty.
        recyclerView = view.findViewById(R.id.rv_doc_search_history)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_doc_search
    }

    private fun initData() {
        arguments?.run {
            get("INTENT_DOC_PARAMS")?.let {
                // History tags are drawn before the repository or view model exist, so they appear
                // even with no search yet.
                setupHistoryTags()
                val docIntentParams = it as DocIntentParams

                // Without this argument isGlobalSearch keeps its inherited value; a non-Boolean
                // value throws on the cast.
                arguments?.get("INTENT_IS_GLOBAL_SEARCH")?.let { o ->
                    isGlobalSearch = o as Boolean
                }

                initRequest(docIntentParams.volumeId,
                        docIntentParams.volumeType, docIntentParams.ownerCode,
                        docIntentParams.parentId,
                        docIntentParams.collectionType, getMoveMode())

                // One repository instance is shared by doSearch and the view model, so searches
                // started here feed the LiveData observed below.
                repository = DocSearchRepository()
                // Scoped to this fragment, so the same view model instance is returned while the
                // fragment lives.
                docSearchVM = ViewModelProvider(this@DocSearchFragment).get(DocSearchVM::class.java)
                docSearchVM?.run {
                    setRepository(this@DocSearchFragment.repository as DocSearchRepository)
                    // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed
                    // and is added again with the next view.
                    getDocs().observe(viewLifecycleOwner, object : Observer<List<Doc>> {
                        override fun onChanged(list: List<Doc>) {
                            // An empty result shows the no-docs message and leaves docs and the
                            // adapter holding the previous data.
                            if (ListUtils.isEmpty(list)) {
                                updateEmptyState(true)
                                return
                            }
                            this@DocSearchFragment.docs = list
                            updateEmptyState(false)
                            adapter?.setNewData(list)
                            adapter?.loadMoreEnd()
                        }
                    })
                }
            }
        }
    }

    /**
     * Both outcomes hide the three history views, the reverse of what resetSearch shows.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        searchHistoryLabel?.visibility = View.GONE
        historyTagLayout?.visibility = View.GONE
        deleteHistoryView?.visibility = View.GONE
        if (isEmpty) {
            noDocsView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        } else {
            noDocsView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }
    }

    /**
     * Returns null without caching when no view exists yet; otherwise looks each id up once and
     * stores the result.
     */
    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView: View? = null
        viewCache?.run {
            cachedView = get(id)
            if (cachedView == null) {
                if (view == null) {
                    return null
                }
                cachedView = view?.findViewById(id)
                put(id, cachedView)
            }
            return cachedView
        }
        return cachedView
    }

    override fun getTabId(): String {
        return "TAB_ID_DIR"
    }

    override fun getTabType(): String {
        // Falls back to defaultTabType when tabType is null or empty.
        return if (!TextUtils.isEmpty(docCommonReq.tabType)) {
            docCommonReq.tabType
        } else {
            docCommonReq.defaultTabType
        }
    }

    fun getCancelView(): ImageView? {
        return cancelView
    }

    fun getSearchEditText(): EditText? {
        return searchEditText
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping cached views keeps views from a destroyed hierarchy from being returned after
        // the view is recreated.
        clearCache()
    }

    override fun clearCache() {
        viewCache?.run {
            clear()
        }
    }

}
