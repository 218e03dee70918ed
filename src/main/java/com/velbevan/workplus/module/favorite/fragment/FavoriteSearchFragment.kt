/*
 * Runs a favorites search screen. Text typed into the search box is held back for 200 ms by a
 * SearchTask posted on the fragment's handler. It is then sent to FavoriteManager.queryFavorites
 * together with the current tag filter, and the result switches the screen between the result
 * list, an empty view and the tag layout. Each scheduled task and each query carries a key, and
 * only the newest key is acted on, so stale tasks and late callbacks do nothing. Tags come from a
 * FavoriteTagsLoader started in onViewCreated, and clicking one sets tagFilter and reruns the
 * query. Long-click menus and handler messages switch a selection mode in which a bottom bar
 * forwards or deletes the chosen items.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.velbevan.db.service.dao.FavoriteDao
import com.selnotro.atwork.listener.SimpleTextWatcher
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.KeyboardUtils
import com.w6s.model.favorite.Favorite
import com.w6s.model.favorite.FavoriteTag
import com.zhy.view.flowlayout.FlowLayout
import app.favorite.list.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import app.favorite.list.FavoriteActions
import app.favorite.list.FavoriteListAdapter
import app.favorite.list.FavoriteTagsLoader
import app.favorite.list.FavoriteTagAdapter
import java.util.UUID

class FavoriteSearchFragment: BaseFragment() {

    /**
     * Set in onAttach. onBackPressed finishes this activity when selection mode is off.
     */
    private var attachedActivity: Activity? = null

    /**
     * The view fields below are filled by initViews and stay null until then, which is why every
     * access uses safe calls.
     */
    private var titleBar: View? = null

    private var backButton: ImageView? = null

    private var cancelButton: TextView? = null

    var searchEdit: EditText? = null
        private set

    var clearButton: ImageView? = null
        private set

    private var resultList: ListView? = null

    private var emptyView: View? = null

    var searchTagView: TextView? = null
        private set

    private var myTagLayout: View? = null

    private var batchOptLayout: View? = null

    private var shareButton: ImageButton? = null

    private var deleteButton: ImageButton? = null

    private var scrollLayout: View? = null

    private var tagTitleView: TextView? = null

    private var tagFlowLayout: TagFlowLayout? = null

    var adapter: FavoriteListAdapter? = null
        private set

    private var tagAdapter: TagAdapter<String>? = null

    /**
     * While true, item clicks toggle selection instead of opening the favorite, and long clicks
     * show no menu.
     */
    var isSelectionMode: Boolean = false
        private set

    /**
     * Click positions index into this list, so it must match what the adapter shows.
     * showEmptyResult and resetSearch clear it in place, while a non-empty result replaces it.
     */
    var favorites: MutableList<Favorite> = mutableListOf()

    /**
     * Holds a fresh UUID for each non-empty text change. A SearchTask queries only if its own key
     * still equals this one.
     */
    var searchKey: String = ""
        private set

    /**
     * Only the most recently posted task is kept here. Earlier tasks stay queued but are skipped
     * by the key check.
     */
    private var pendingSearch: SearchTask? = null

    /**
     * Set only when a query's result is applied. Tag clicks, handler refreshes and
     * onActivityResult reuse it to repeat the last query.
     */
    var searchValue: String? = ""

    /**
     * Passed to every query, and empty when no tag is chosen.
     */
    var tagFilter = ""

    private val loaderCallbacks = TagLoaderCallbacks()

    /**
     * requestSearch ignores any callback whose key differs from this.
     */
    private var lastRequestKey: String = ""

    /**
     * Names are kept in the loader's order, so a tag click position maps straight to its name.
     */
    val tagNames = mutableListOf<String>()

    /**
     * This handler is passed to the FavoriteActions calls. Its messages are handled as follows.
     * Code 2 leaves selection mode if it is on, reruns the last query and broadcasts a refresh.
     * Code 5 asks to confirm deleting the single favorite in obj. Code 4 turns selection mode on.
     * Code 6 reruns the query and turns selection mode off.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                2 -> {
                    if (isSelectionMode) {
                        updateSelectionMode(true)
                        adapter?.getSelected()?.clear()
                    }
                    requestSearch(searchKey, searchValue)
                    FavoriteActions.sendRefreshBroadcast(activity!!)
                }
                5 -> {
                    val favoriteItem = msg?.obj as Favorite
                    val item = mutableListOf<String>()
                    item.add(favoriteItem.favoriteId)
                    FavoriteActions.confirmDelete(activity, item, this)
                }
                4 -> updateSelectionMode(false)
                6 -> {
                    requestSearch(searchKey, searchValue)
                    updateSelectionMode(true)
                }
            }
        }
    }
        private set


    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.attachedActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.favorite_text_search_fragment, container, false)
    }

    /**
     * Removes the last pending search task so it cannot query after the fragment is gone.
     */
    override fun onDestroy() {
        handler.removeCallbacks(pendingSearch)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = FavoriteListAdapter(context!!)
        resultList?.adapter = adapter

        // Loader 0 delivers tags to TagLoaderCallbacks, and forceLoad starts a load even if the
        // loader already existed.
        getLoaderManager().initLoader(0, null, loaderCallbacks).forceLoad()

        registerListener()
        // Showing the keyboard is posted to the edit view's queue with a 100 ms delay instead of
        // being done at once.
        searchEdit?.postDelayed(object : Runnable {
            override fun run() {
                KeyboardUtils.showSoftKeyboard(hostActivity, searchEdit)
            }
        }, 100)
    }


    /**
     * Title-bar controls are looked up inside titleBar, and the list, empty view, tag area and
     * batch bar inside rootView. A null rootView leaves every field null.
     */
    protected override fun initViews(rootView: View?) {
        titleBar = rootView?.findViewById(R.id.favorite_text_search_titlebar)
        cancelButton = (titleBar?.findViewById<TextView>(R.id.tv_cancel))
        cancelButton?.setText(R.string.cancel)
        backButton = (titleBar?.findViewById<ImageView>(R.id.title_bar_chat_search_back))
        searchEdit = (titleBar?.findViewById<EditText>(R.id.title_bar_chat_search_key))
        searchTagView = (titleBar?.findViewById<TextView>(R.id.favorite_search_tag_tv))
        clearButton = (titleBar?.findViewById<ImageView>(R.id.iv_icon_clear))
        resultList = rootView?.findViewById(R.id.searched_list)
        emptyView = rootView?.findViewById(R.id.layout_search_favorite_nothing)

        emptyView?.findViewById<ImageView>(R.id.nothing_img)?.apply {

        }
        emptyView?.findViewById<TextView>(R.id.tv_no_data)?.apply {
            text = this@FavoriteSearchFragment.getString(R.string.search_favorite_no_result)
        }

        myTagLayout = rootView?.findViewById(R.id.my_tag_layout)
        tagTitleView = myTagLayout?.findViewById(R.id.tag_id_title)
        tagFlowLayout = myTagLayout?.findViewById(R.id.all_tags_layout)

        scrollLayout = rootView?.findViewById(R.id.scroll_search_layout)
        batchOptLayout = rootView?.findViewById(R.id.batch_opt_layout)
        shareButton = batchOptLayout?.findViewById(R.id.share_favorites)
        deleteButton = batchOptLayout?.findViewById(R.id.delete_favorites)
    }

    fun registerListener() {
        cancelButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        // Clearing the text fires afterTextChanged with an empty string, which only hides this
        // button. resetSearch then drops the tag filter and the results.
        clearButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                searchEdit?.setText("")
                resetSearch()
            }
        })
        // Returning false lets the list still scroll and receive clicks after the keyboard is
        // hidden.
        resultList?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                KeyboardUtils.hideSoftKeyboard(activity, searchEdit)
                return false
            }
        })
        resultList?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val voiceItem = favorites.get(position)
                if (isSelectionMode) {
                    adapter?.toggleSelection(voiceItem)
                } else {
                    FavoriteActions.openFavorite(activity, fragmentManager, voiceItem)
                }
            }
        })
        resultList?.setOnItemLongClickListener(object : AdapterView.OnItemLongClickListener {
            override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
                // The long click is consumed even in selection mode, so no item click follows it.
                if (!isSelectionMode) {
                    val voiceItem = favorites.get(position)
                    FavoriteActions.showLongClickMenu(activity, childFragmentManager, voiceItem, handler)
                }
                return true
            }
        })
        searchEdit?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // The clear button shows only while the field has focus and holds text.
                if (hasFocus && !StringUtils.isEmpty(searchEdit?.text.toString())) {
                    clearButton?.visibility = View.VISIBLE
                } else {
                    clearButton?.visibility = View.GONE
                }
            }
        })
        searchEdit?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Each non-empty change schedules a new delayed search. Emptying the text neither
                // queries nor resets the results.
                if (!StringUtils.isEmpty(s.toString())) {
                    clearButton?.visibility = View.VISIBLE
                    scheduleSearch(s.toString())
                } else {
                    clearButton?.visibility = View.GONE
                }
            }
        })
        searchEdit?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                // Handled on key down only. With an empty box and a tag set, the tag filter and
                // the results are reset.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                    resetSearchIfEmpty()
                }
                return false
            }
        })
        // Both listeners absorb taps and long presses on the batch bar.
        batchOptLayout?.setOnClickListener(NoOpClickListener)
        batchOptLayout?.setOnLongClickListener(ReturnTrueLongClickListener)
        shareButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With an empty selection there is nothing to forward or delete.
                if (adapter!!.getSelected().isEmpty()) {
                    return
                }
                FavoriteActions.forwardFavorites(activity!!, adapter!!.getSelected(), false, handler)
            }
        })
        deleteButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (adapter!!.getSelected().isEmpty()) {
                    return
                }
                // confirmDelete takes ids, so the selected favorites are mapped to favoriteId.
                val selectedIds = mutableListOf<String>()
                for (item in adapter!!.getSelected()) {
                    selectedIds.add(item.favoriteId)
                }
                FavoriteActions.confirmDelete(activity, selectedIds, handler)
            }
        })
    }


    /**
     * Passes loaded tags to showTagList, and onLoaderReset has nothing to release.
     */
    inner class TagLoaderCallbacks: LoaderManager.LoaderCallbacks<List<FavoriteTag>> {
        override fun onLoadFinished(loader: Loader<List<FavoriteTag>>, tags: List<FavoriteTag>) {
            showTagList(tags)
        }

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<FavoriteTag>> {
            return FavoriteTagsLoader(context!!)
        }

        override fun onLoaderReset(loader: Loader<List<FavoriteTag>>) {

        }
    }

    /**
     * For example, typing "ab" quickly posts task K1 for "a", then task K2 for "ab". searchKey
     * ends as K2, so 200 ms later K1 does nothing and only K2 queries "ab".
     */
    private fun scheduleSearch(value: String) {
        searchKey = UUID.randomUUID().toString()
        val task = SearchTask(searchKey, value)
        pendingSearch = task
        handler.postDelayed(task, 200)
    }

    private fun requestSearch(key: String, value: String?) {
        // The key is recorded before the query so that only this request's callback is applied.
        lastRequestKey = key
        FavoriteManager.getInstance().queryFavorites(key, value, tagFilter, object : FavoriteDao.FavoriteListCallback {
            override fun onFavoritesLoaded(callbackKey: String, result: MutableList<Favorite>) {
                // A result is applied only when its callback key matches the key of the most
                // recent request. searchValue is updated only at that point, so it always holds the
                // last text that returned results.
                if (lastRequestKey == callbackKey) {
                    searchValue = value
                    if (ListUtils.isEmpty(result)) {
                        showEmptyResult()
                    } else {
                        favorites = result
                        showResultList()
                    }
                }
            }
        })
    }

    /**
     * Rebuilds the tag names and the flow adapter on each load, and hides the title when there are
     * no tags.
     */
    private fun showTagList(tags: List<FavoriteTag>) {
        tagNames.clear()
        for (item in tags) {
            tagNames.add(item.tagName)
        }

        tagTitleView?.isVisible = tagNames.isNotEmpty()

        tagAdapter = FavoriteTagAdapter(activity!!, getLayoutInflater(), tagNames, tagFlowLayout)
        tagFlowLayout?.adapter = tagAdapter
        tagFlowLayout?.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                // Keeps the last searched text and queries again under the new tag with an empty
                // request key.
                tagFilter = tagNames.get(position)
                searchTagView?.setText(tagFilter)
                requestSearch("", searchValue)
                return true
            }
        })
    }

    /**
     * favorites must already hold the new result. The empty view and the tag layout are both
     * hidden.
     */
    private fun showResultList() {
        adapter?.setFavorites(favorites)
        resultList?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        myTagLayout?.visibility = View.GONE
    }

    private fun showEmptyResult() {
        // favorites is cleared in place, so the adapter is handed the same list, now empty.
        favorites.clear()
        adapter?.setFavorites(favorites)
        resultList?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        myTagLayout?.visibility = View.GONE
    }

    /**
     * The argument is the state being left. true turns selection mode off, and false turns it on.
     * The selection is cleared either way. With selection on, the batch bar shows and the scroll
     * layout and back button hide, and turning it off reverses this.
     */
    private fun updateSelectionMode(selectionMode: Boolean) {
        adapter?.getSelected()!!.clear()
        this.isSelectionMode = selectionMode.not()
        adapter?.setSelectionMode(this.isSelectionMode)
        batchOptLayout?.visibility = if (selectionMode) View.GONE else View.VISIBLE
        scrollLayout?.visibility = if (selectionMode) View.VISIBLE else View.GONE
        backButton?.visibility = if (selectionMode) View.VISIBLE else View.GONE
    }

    /**
     * Returns the screen to its start state, with no tag, no results and the tag layout visible.
     * The edit text itself is left unchanged here.
     */
    private fun resetSearch() {
        searchTagView?.text = ""
        tagFilter = ""
        searchValue = ""
        favorites.clear()
        adapter?.setFavorites(favorites)
        clearButton?.visibility = View.GONE
        resultList?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        myTagLayout?.visibility = View.VISIBLE
    }

    /**
     * Reset happens only when the box is already empty and a tag is set, so a delete press in an
     * empty box removes the tag filter.
     */
    private fun resetSearchIfEmpty() {
        if (TextUtils.isEmpty(searchEdit?.text.toString())) {
            if (!TextUtils.isEmpty(tagFilter)) {
                resetSearch()
            }
        }
    }

    /**
     * Captures the key and text at the moment it is scheduled. The task queries only if no later
     * keystroke has replaced the fragment's searchKey. The adapter is cleared before the query is
     * sent.
     */
    inner class SearchTask(
            private var searchKey: String,
            private var searchValue: String
    ) : Runnable {
        override fun run() {
            if (this@FavoriteSearchFragment.searchKey == searchKey) {
                adapter?.clear()
                requestSearch(searchKey, searchValue)
            }
        }
    }

    /**
     * When request 1000 comes back with RESULT_OK, the last query is rerun with an empty key and a
     * refresh is broadcast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            requestSearch("", searchValue)
            FavoriteActions.sendRefreshBroadcast(activity!!)
        }
    }

    /**
     * In selection mode, back only leaves that mode and returns false. Otherwise it hides the
     * keyboard, finishes the host activity and returns true.
     */
    override fun onBackPressed(): Boolean {
        return if (this.isSelectionMode) {
            updateSelectionMode(true)
            false
        } else {
            KeyboardUtils.hideSoftKeyboard(activity, searchEdit)
            attachedActivity?.finish()
            true
        }
    }
}
