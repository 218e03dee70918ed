/*
 * Shows a management screen for a single discussion: a vertical list of modules whose rows depend
 * on the discussion's template, where tapping a row opens that module's screen. onViewCreated
 * reads the discussion from the arguments, builds the adapter over the shared modules list and
 * wires the clicks. onActivityCreated then queries the discussion and refills that list. This
 * order matters because refreshUi reads both discussion and adapter, and Android calls
 * onViewCreated before onActivityCreated.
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
import com.selnotro.atwork.discussion.template.DiscussionManager
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.activity.DiscussionManagerEntryActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionManagerTagActivity
import com.selnotro.atwork.modules.discussion.adapter.DiscussionManagerModulesAdapter
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussion
import com.selnotro.atwork.modules.discussion.model.DiscussionManagerModule
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.AppContextHolder
import kotlinx.android.synthetic.main.fragment_discussion_manager.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

class DiscussionManagerFragment : BaseFragment() {

    /**
     * Backs the adapter directly, so it is changed in place rather than replaced, and click
     * positions index into it.
     */
    private val modules = arrayListOf<DiscussionManagerModule>()

    /**
     * Set only when the arguments carry a Discussion; refreshUi and both row clicks read it.
     */
    private lateinit var discussion: Discussion

    private lateinit var ivBack: ImageView

    private lateinit var tvTitle: TextView

    private lateinit var adapter: DiscussionManagerModulesAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        refreshUi()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(
            R.layout.fragment_discussion_manager,
            container,
            false
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initData()

        setupRecyclerView()

        registerListener()
    }

    override fun initViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
    }

    private fun initData() {
        val arguments = arguments ?: return
        // The key is the class's toString value, so the caller must store the Discussion under
        // that same string.
        arguments.getParcelable<Discussion>(Discussion::class.java.toString())?.let {
            discussion = it
        }
    }

    private fun setupRecyclerView() {
        tvTitle.setText(R.string.discussion_manager)

        adapter = DiscussionManagerModulesAdapter(modules)

        rvManagerItemList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        rvManagerItemList.adapter = adapter
    }

    private fun refreshUi() {
        // Runs the query on the IO dispatcher, drops results without a template, and collects on
        // lifecycleScope so the UI updates on the main thread and stop when the fragment's
        // lifecycle ends.
        DiscussionManager.getInstance()
            .queryDiscussion(
                context = AppContextHolder.getContext(),
                discussionId = discussion.discussionId,
            )
            .flowOn(Dispatchers.IO)
            .mapNotNull { discussion -> discussion.template }
            .onEach { template ->
                modules.clear()

                // The list is cleared before each emission, so repeated emissions never duplicate
                // rows: a visible tag gives [TAG, ENTRY], otherwise just [ENTRY].
                if (template.isTagVisible()) {
                    modules.add(DiscussionManagerModule.TAG)
                }

                modules.add(DiscussionManagerModule.ENTRY)

                adapter.notifyDataSetChanged()
            }
            .catch {
                // Catches failures from the query and from the onEach block above it, then ends
                // the flow without retrying.
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(lifecycleScope)
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        adapter.setOnItemClickListener { _, view, position ->
            when (modules[position]) {
                DiscussionManagerModule.ENTRY -> {
                    DiscussionManagerEntryActivity.launch(view.context, discussion)
                }

                DiscussionManagerModule.TAG -> {
                    DiscussionManagerTagActivity.launch(view.context, discussion)
                }

                else -> {

                }
            }
        }
    }
}
