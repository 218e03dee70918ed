/*
 * Shows a bottom-style list of a discussion's template features and lets the user pick one.
 * onViewCreated reads the discussion and layout values from the arguments, builds the recycler
 * view with its empty view and height limits, and wires the clicks, all before onActivityCreated
 * starts the query that fills the shared appFeatureList. That query keeps only the features
 * visible for the installed app bundle ids and the first layout value. A tapped routable feature
 * is sent back to the host activity as its result, and any other feature is opened in place.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.velbevan.workplus.ui.component.recyclerview.MaxHeightRecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.app.manager.AppManager
import com.selnotro.atwork.discussion.template.DiscussionManager
import com.selnotro.atwork.discussion.template.DiscussionTemplateRepository
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.utils.ScreenUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.modules.discussion.activity.DiscussionFeatureEntryListActivity
import com.selnotro.atwork.modules.discussion.adapter.DiscussionFeaturesInEntryListAdapter
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussion
import com.selnotro.atwork.support.BaseViewFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.AppContextHolder

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class DiscussionFeatureEntryListFragment : BaseViewFragment() {

    private lateinit var discussion: Discussion
    private lateinit var layouts: ArrayList<Int>
    private lateinit var adapter: DiscussionFeaturesInEntryListAdapter
    private val appFeatureList = ArrayList<DiscussionFeature>()

    private fun initData() {
        // If this argument is missing, discussion stays uninitialized and the later query throws
        // when it reads discussion.id.
        arguments?.getParcelable<Discussion>(Discussion::class.java.toString())?.let { discussion = it }
        // Only layouts[0] is read later, so the list must hold at least one value.
        arguments?.getIntegerArrayList(DiscussionFeatureEntryListActivity.layoutExtraKey)?.let { layouts = it }
    }

    private fun setupList() {
        // The listAdapter label lets the nested apply on the recycler view point its adapter at
        // this adapter, not at the view's own adapter property.
        adapter = DiscussionFeaturesInEntryListAdapter(appFeatureList).apply listAdapter@{
            val rv = requireView().findViewById<MaxHeightRecyclerView>(R.id.rvEntries).apply {
                layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                adapter = this@listAdapter
            }

            /**
             * 设置空数据
             */
            setEmptyView(R.layout.layout_common_nothing)
            val emptyView = emptyLayout
            val emptyViewContainer = emptyView?.findViewById<RelativeLayout>(R.id.rl_content)
            val textView = emptyView?.findViewById<TextView>(R.id.tv_no_data)
            val imageView = emptyView?.findViewById<ImageView>(R.id.nothing_img)


            // The list grows up to three quarters of the screen and never shrinks below half; for
            // a 2000px screen that is 1500px max and 1000px min.
            rv.setMaxListViewHeight(ScreenUtil.getScreenHeight(AppContextHolder.getContext()) * 3 / 4)
            rv.minimumHeight = ScreenUtil.getScreenHeight(AppContextHolder.getContext()) / 2

            requireView().findViewById<FrameLayout>(R.id.flContent).apply {
                minimumHeight = ScreenUtil.getScreenHeight(AppContextHolder.getContext()) / 2

            }
            ViewUtil.setVisibility(imageView, View.VISIBLE)
            //声明子空间布局参数并添加内部居中属性
            val childParams = emptyViewContainer?.layoutParams as? RelativeLayout.LayoutParams
            childParams?.also {
                it.addRule(RelativeLayout.CENTER_VERTICAL)
            }

            // Pushes the empty-state text 100dp down, converted to pixels for the current density.
            ViewUtil.setTopMargin(textView, DensityUtil.dp2px(100f))
            textView?.setText(R.string.common_empty_apps)
        }

    }


    private fun queryAppFeaturesRemote() {
        // The installed app bundle ids are the set each feature's visibility is checked against.
        val appList = AppManager.getInstance().appBundleList.map { it.id }

        DiscussionManager.getInstance()
            .queryDiscussion(AppContextHolder.getContext(), discussion.id)
            .map {
                // A null feature list stays null here, and the steps below then leave the list
                // empty.
                it.template.features?.filter { feature ->
                    feature.isVisible(appList, layouts[0])
                }
            }
            .flowOn(Dispatchers.IO)
            .onStart {
                // The spinner replaces the list while loading.
                requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
                requireView().findViewById<MaxHeightRecyclerView>(R.id.rvEntries).visibility = View.GONE
            }
            .onEach { features ->
                appFeatureList.clear()
                // Titles are refreshed before the features are copied in, so the rows bind with
                // the refreshed titles.
                features?.let { DiscussionTemplateRepository.refreshFeatureTitles(AppContextHolder.getContext(), it) }

                // With null features the list stays cleared and the empty view shows.
                features?.toList()?.let { appFeatureList.addAll(it) }
                adapter.notifyDataSetChanged()
            }
            .onCompletion { cause ->
                if (cause !is CancellationException) {
                    // Runs after success or failure, since this step sits before catch, but is
                    // skipped on cancellation.
                    requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
                    requireView().findViewById<MaxHeightRecyclerView>(R.id.rvEntries).visibility = View.VISIBLE
                }
            }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    private fun registerListener() {
        // Without this registration the child click listener below never receives taps on tvRoute.
        adapter.addChildClickViewIds(R.id.tvRoute)

        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener { onBackPressed() }
        // A tap on the dimmed root area closes the screen like the cancel button does.
        requireView().findViewById<RelativeLayout>(R.id.rlRoot).setOnClickListener { onBackPressed() }
        // consume clicks on the content area
        requireView().findViewById<LinearLayout>(R.id.llContentRoot).setOnClickListener { }

        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id == R.id.tvRoute) {
                    // A routable feature goes back to the caller under the "DiscussionFeature" key
                    // with RESULT_OK and the screen closes. Any other feature opens directly and
                    // the screen stays open.
                    if (appFeatureList[position].isRoutable) {
                        val intent = Intent()
                        intent.putExtra("DiscussionFeature", appFeatureList[position])
                        activity?.setResult(Activity.RESULT_OK, intent)
                        onBackPressed()
                    } else {
                        DiscussionTemplateRepository.openFeature(view.context, appFeatureList[position])
                    }
                }
            }
        })
    }

    override fun applySkin() {
        super.applySkin()
        // Rebinds every row so it picks up the new skin.
        adapter.notifyDataSetChanged()
    }

    override fun initView(view: View) {
    }

    override fun getContentView(): View {
        // llContentRoot is the content area, not the whole inflated root with its dimmed
        // background.
        return requireView().findViewById(R.id.llContentRoot)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts here because onViewCreated has already filled discussion, layouts and adapter by
        // this point.
        queryAppFeaturesRemote()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_discussion_feature_entry_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This order is required: setupList needs the view and registerListener needs the adapter
        // that setupList creates.
        initData()
        setupList()
        registerListener()
    }
}
