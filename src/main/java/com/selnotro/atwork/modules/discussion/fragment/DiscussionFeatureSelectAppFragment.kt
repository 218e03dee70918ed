/*
 * Shows a list of discussion template features the user can pick from and returns the picked one
 * to the host activity. The discussion and an optional preselected feature come from the arguments
 * in onViewCreated, before onActivityCreated starts the query that needs them. The query combines
 * the template's features with the features the discussion already has. It keeps enabled features
 * that are not already in use, plus the preselected one. Results are written into the features
 * list the adapter shares, and confirming returns the adapter's current selection.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.discussion.template.DiscussionManager
import com.selnotro.atwork.discussion.template.DiscussionTemplateRepository
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.modules.discussion.adapter.DiscussionFeaturesInSelectAppAdapter
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussion
import com.selnotro.atwork.support.BaseViewFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.AppContextHolder
import kotlinx.android.synthetic.main.fragment_discussion_feature_select_app.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class DiscussionFeatureSelectAppFragment : BaseViewFragment() {

    /**
     * Created in initViews, which runs before registerListener attaches the item click handler to
     * it.
     */
    private lateinit var adapter: DiscussionFeaturesInSelectAppAdapter
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val features = arrayListOf<DiscussionFeature>()
    private lateinit var discussion: Discussion
    /**
     * This feature stays selectable even when the discussion already contains it, so the current
     * choice can be kept.
     */
    private var selectedFeature: DiscussionFeature? = null

    // Consumes clicks on the content area
    private object EmptyClickListener : View.OnClickListener {
        /**
         * Giving llContentRoot a listener makes it clickable, so a tap inside the content stops
         * there instead of reaching rlRoot, which closes the screen.
         */
        override fun onClick(v: View?) {

        }

    }

    override fun getContentView(): View = llContentRoot

    fun onViewBound(view: View) {

    }

    /**
     * onViewCreated has already run here, so discussion and adapter are set before the query reads
     * them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        queryAppFeaturesRemote()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_discussion_feature_select_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initData()
        initViews()
        registerListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initData() {
        arguments?.let {
            // If the arguments carry no Discussion, discussion stays uninitialized and the query
            // in onActivityCreated fails when it reads it.
            it.getParcelable<Discussion>(Discussion::class.java.toString())?.let {
                discussion = it
            }

            it.getParcelable<DiscussionFeature>(DiscussionFeature::class.java.toString())?.let {
                selectedFeature = it
            }
        }
    }


    private fun initViews() {

        adapter = DiscussionFeaturesInSelectAppAdapter(features)
        adapter.selectedFeature = selectedFeature
        rvEntries.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = this@DiscussionFeatureSelectAppFragment.adapter
        }

        adapter.setEmptyView(R.layout.layout_common_nothing)
        val emptyLayout = adapter.emptyLayout

        val emptyContentView = emptyLayout?.findViewById<RelativeLayout>(R.id.rl_content)
        val textView = emptyLayout?.findViewById<TextView>(R.id.tv_no_data)
        val imageView = emptyLayout?.findViewById<ImageView>(R.id.nothing_img)
        rvEntries.apply {

            // With a 2000 px screen the list grows to at most 1500 px, and the minimums below are
            // 1000 px.
            setMaxListViewHeight(ScreenUtil.getScreenHeight(AppContextHolder.getAppContext()) * 3 / 4)

        }


        rvEntries.minimumHeight = ScreenUtil.getScreenHeight(AppContextHolder.getAppContext()) / 2
        flContent.minimumHeight = ScreenUtil.getScreenHeight(AppContextHolder.getAppContext()) / 2

        ViewUtil.setVisibility(imageView, View.VISIBLE)
        // The vertical centering is added only when the params are RelativeLayout params; other
        // params are left unchanged.
        if(emptyContentView?.layoutParams != null) {
            (emptyContentView.layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.CENTER_VERTICAL)
        }
        ViewUtil.setTopMargin(textView,  DensityUtil.dp2px(100f))
        textView?.setText(R.string.common_empty_apps_to_add)

    }

    private fun containsFeature(feature: DiscussionFeature, discussionFeatures: List<DiscussionFeature?>?):Boolean {
        // A null list counts as containing nothing, so every enabled feature stays selectable.
        // Matching uses the features' equals.
        return discussionFeatures?.contains(feature) == true
    }

    private fun queryAppFeaturesRemote() {
        val context = AppContextHolder.getAppContext()

        // combine emits again whenever either flow emits, pairing the latest value of each. If the
        // template fetch gives null, the filtered result is null too.
        DiscussionTemplateRepository.fetchFeatures(context, discussion.template.id).combine(queryDiscussionFeatures()) { features, discussionFeatures ->
            features?.filter { isSelectableFeature(it, discussionFeatures)}
        }.flowOn(Dispatchers.IO)
            .onStart {
                pbLoading.setVisibility(View.VISIBLE)
                rvEntries.setVisibility(View.GONE)
            }.onEach {
                // A null result still clears the list, so the adapter shows its empty view.
                features.clear()
                it?.let {
                    features.addAll(it)
                }

                adapter.notifyDataSetChanged()
            }.onCompletion {
                // A normal completion or an error swaps the loading indicator for the list; the
                // error then goes to catch. A cancelled collection leaves the views alone.
                if(it !is CancellationException) {
                    pbLoading.setVisibility(View.GONE)
                    rvEntries.setVisibility(View.VISIBLE)
                }
            }.catch {
                // catch handles errors from the fetch, the combine step and onEach. The collection
                // runs in the view lifecycle scope, so it is cancelled when the view is destroyed.
                ErrorHandleUtil.handleError(it)
            }.launchIn(viewLifecycleOwner.lifecycleScope)

    }

    private fun queryDiscussionFeatures(): Flow<List<DiscussionFeature>?> {
        // A discussion with no template maps to null, which isSelectableFeature treats as having
        // no features in use.
        return DiscussionManager.getInstance().queryDiscussion(AppContextHolder.getAppContext(), discussion.discussionId).map {
            it.template?.features
    }
    }


    /**
     * A disabled feature is never shown. An enabled feature already in the discussion is shown
     * only if its id matches the preselected one. Otherwise an enabled feature is shown.
     */
    private fun isSelectableFeature(feature: DiscussionFeature, discussionFeatures: List<DiscussionFeature?>?):Boolean {
        if(!feature.isEnabled()) {
            return false
        }
        if (feature.id == selectedFeature?.id) {
            return true
        }

        return !containsFeature(feature, discussionFeatures)
    }

    private fun registerListener() {
        tvCancel.setOnClickListener {
            onBackPressed()
        }

        rlRoot.setOnClickListener {
            onBackPressed()
        }

        llContentRoot.setOnClickListener(
            EmptyClickListener
        )


        adapter.setOnItemClickListener { _, _, position ->
            adapter.selectedFeature = features[position]
            adapter.notifyDataSetChanged()
        }

        tvSure.setOnClickListener {

            val intent = Intent()
            // With nothing selected, the result is still RESULT_OK but the intent carries no
            // feature extra.
            adapter.selectedFeature?.let {
                intent.putExtra(DiscussionFeature::class.java.toString(), it)
            }
            activity?.setResult(Activity.RESULT_OK, intent)
            onBackPressed()
        }

    }

}
