/*
 * Shows the visible features of one discussion's template and lets the user reorder, remove, edit
 * or add them. The discussion arrives in the fragment arguments in onViewCreated. refreshUI runs
 * on every onStart: it queries the discussion on the IO dispatcher, keeps only visible features
 * and refills the shared features list that the adapter displays. A drag end or a removal sends a
 * change through DiscussionTemplateRepository behind a loading dialog, then calls refreshUI again
 * so the list matches the stored template.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.selnotro.atwork.R
import com.selnotro.atwork.discussion.template.DiscussionManager
import com.selnotro.atwork.discussion.template.DiscussionTemplateRepository
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.discussion.activity.DiscussionAddOrModifyAppEntryActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionAddOrModifyCustomEntryActivity
import com.selnotro.atwork.modules.discussion.adapter.DiscussionFeaturesInManagerAdapter
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussion
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class DiscussionManagerEntryFragment : BaseFragment() {
    private lateinit var tvTitle:TextView
    private lateinit var ivBack:ImageView
    private lateinit var tvRightest:TextView
    private lateinit var progressDialogHelper:LoadingDialog2
    /**
     * Must be set by initData before onStart runs refreshUI. If the arguments lack the parcelable,
     * it stays uninitialized and the first access throws UninitializedPropertyAccessException.
     */
    private lateinit var discussion: Discussion

    private lateinit var adapter: DiscussionFeaturesInManagerAdapter
    /**
     * The same instance is handed to the adapter in initView, so clearing and refilling it here
     * changes what the adapter shows once it is notified. Drag end sends this list's order as it
     * stands at that moment.
     */
    private val features:MutableList<DiscussionFeature> = mutableListOf()

    /**
     * Created lazily by getCachedView and maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }
    /**
     * Returns null while the fragment has no view. A lookup that finds nothing stores null, so
     * later calls for that id search the hierarchy again. The cast to T is unchecked, so a wrong T
     * fails only where the result is used.
     */
    fun <T : View?> getCachedView(id: Int): T? {
        if (null == viewCache) {
            viewCache = HashMap()
        }
        var view = viewCache!![id] as T?
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById<T>(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Dropping the cache stops a recreated view from getting references into the destroyed
     * hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_discussion_manager_entry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The discussion must be read before the listeners can fire and before onStart calls
        // refreshUI.
        initData()
        initView()

        registerListener()
    }

    override fun onStart() {
        super.onStart()
        // This runs again each time the fragment restarts, so edits made in the add or modify
        // activities appear on return.
        refreshUI()
    }

    private fun initData() {
        arguments?.let {
            // The key is the class's toString(), which has the form "class " plus the qualified
            // name, so the sender must build the key the same way.
            it.getParcelable<Discussion>(Discussion::class.java.toString())?.let {
                this.discussion = it
            }
        }
    }

    private fun initView() {
        tvTitle.setText(R.string.discussion_app_manager)
        tvRightest.setText(R.string.common_add)
        tvRightest.visibility = View.VISIBLE

        adapter = DiscussionFeaturesInManagerAdapter(features)
        // The ivSort view in each row is the drag handle, and a long press can also start a drag.
        adapter.draggableModule.toggleViewId = R.id.ivSort
        adapter.draggableModule.isDragEnabled = true
        adapter.draggableModule.isDragOnLongPressEnabled = true
        // Only clicks on these two ids reach the child click listener set in registerListener.
        adapter.addChildClickViewIds(R.id.ivRemove, R.id.ivModify)

        getCachedView<RecyclerView>(R.id.rvEntryList)!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        getCachedView<RecyclerView>(R.id.rvEntryList)!!.adapter = adapter

        // The empty layout shows whenever features is empty, for example before the first query
        // returns.
        adapter.setEmptyView(R.layout.layout_common_nothing)
        adapter.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)?.setText(R.string.common_empty_apps)
    }

    private fun registerListener() {
        adapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {
            // These are kept across drags. startPosition is overwritten at every drag start.
            private var startPosition = -1
            private var endPosition = -1
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                LogUtil.debug("onItemDragStart pos : $pos")
                startPosition = pos
            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
                LogUtil.debug("onItemDragMoving from : $from   to : $to")
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                LogUtil.debug("onItemDragEnd pos : $pos")
                endPosition = pos
                // Dropping an item back where it started sends no update.
                if(startPosition == pos) return
                // remote sort
                setDiscussionTemplateFeatures(startPosition, pos)
            }

        })

        ivBack.setOnClickListener {onBackPressed()}

        tvRightest.setOnClickListener { view ->
            view.context.let {
                W6sPopUpView(it).apply {
                    addItem(-1, R.string.add_qucik_entry, 0)
                    addItem(-1, R.string.write_qucik_entry, 1)

                    setOnPopUpItemClickListener(object : W6sPopUpView.OnPopUpItemClickListener {
                        override fun onPopUpItemClick(title: String, pos: Int) {
                            // The clicked item is matched by its title text, so each branch must
                            // compare against the same string resources passed to addItem.
                            when(title){
                                getStrings(R.string.add_qucik_entry) -> {
                                    DiscussionAddOrModifyAppEntryActivity.launch(it,discussion)
                                }
                                getStrings(R.string.write_qucik_entry) -> {
                                    DiscussionAddOrModifyCustomEntryActivity.launch(it,discussion)
                                }
                            }
                        }
                    })
                }.show(tvRightest)
            }
        }

        // pos indexes into features, the list the adapter shows.
        adapter.setOnItemChildClickListener { _, view, pos ->
            when(view.id){
                R.id.ivRemove -> {
                    removeDiscussionTemplateFeatures(pos)
                }
                R.id.ivModify -> {
                    openFeatureEditor(view,pos)
                }
            }

        }
    }

    override fun initViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)

        tvRightest = view.findViewById(R.id.title_bar_common_right_text)

        progressDialogHelper = LoadingDialog2(activity)
    }


    private fun refreshUI() {
        // flowOn(Dispatchers.IO) moves only the query upstream of it. mapNotNull and onEach run in
        // lifecycleScope, so the adapter is notified on its dispatcher. An emission whose features
        // are null is dropped, and the previous list stays on screen.
        DiscussionManager.getInstance().queryDiscussion(AppContextHolder.getContext(), discussion.discussionId)
            .flowOn(Dispatchers.IO)
            .mapNotNull {
                it.template.features?.filter { feature ->
                    feature.isVisible
                }
            }
            .onEach {
                features.clear()
                features.addAll(it)
                adapter.notifyDataSetChanged()
            }
            .catch {
                e ->
                ErrorHandleUtil.handleError(e)
            }
            .launchIn(lifecycleScope)
    }

    /**
     * discussion template operations
     */
    private fun removeDiscussionTemplateFeatures(pos:Int) {
        // features[pos] is read when the call is made, so pos must still be valid in the current
        // list.
        DiscussionTemplateRepository.removeFeature(AppContextHolder.getContext(),discussion.discussionId,features[pos])
            .flowOn(Dispatchers.IO)
            .onStart {
                progressDialogHelper.show()
            }.onCompletion {
                // onCompletion runs whether the flow ends normally, fails or is cancelled, so the
                // dialog is dismissed and the list reloaded in every case. The catch below then
                // handles any error.
                progressDialogHelper.dismiss()
                refreshUI()
            }.catch {
                ErrorHandleUtil.handleError(it)
            }.launchIn(lifecycleScope)

    }

    private fun openFeatureEditor(view: View, pos: Int) {
        // A feature whose type is exactly "Custom" opens the custom editor. Any other type,
        // including null, opens the app entry editor with the same feature.
        features[pos]
            .takeIf {
                "Custom" == it.type
            }
            ?.let {
                DiscussionAddOrModifyCustomEntryActivity.launch(view.context, discussion,it)
            }?:run {
                DiscussionAddOrModifyAppEntryActivity.launch(view.context, discussion,features[pos])
        }
    }

    private fun setDiscussionTemplateFeatures(startPosition: Int, pos: Int) {
        // The whole current list goes to the repository, in the order left by the drag, rather
        // than only the moved item.
        DiscussionTemplateRepository.updateFeatures(AppContextHolder.getContext(),discussion.discussionId,features.toList())
            .flowOn(Dispatchers.IO)
            .onStart {
                progressDialogHelper.show()
            }.onCompletion {
                // As with removal, the list is reloaded after success or failure, so the screen
                // shows the stored order even if the update failed.
                progressDialogHelper.dismiss()
                refreshUI()
            }.catch {
                ErrorHandleUtil.handleError(it)
            }.launchIn(lifecycleScope)
    }

}
