/*
 * Lets the user add a new discussion app entry or edit an existing one, then saves it through
 * DiscussionTemplateRepository. In onViewCreated, initData reads the Discussion and optional
 * DiscussionFeature arguments, setupViews fills the title, switches, app display and save button,
 * and registerListener wires the clicks. Picking an app opens DiscussionFeatureSelectAppActivity
 * with request code 9, and the returned feature goes into editedFeature, which takes priority over
 * the original through effectiveFeature. Saving rebuilds the feature's tags from the two switches
 * and calls addFeature when no feature was passed in, otherwise modifyFeature with the original
 * id.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.atwork.R as AppR
import com.selnotro.atwork.core.discussion.label.DiscussionFeatureBinder
import com.selnotro.atwork.discussion.template.DiscussionTemplateRepository
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.discussion.activity.DiscussionFeatureSelectAppActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.*

class DiscussionAppEntryFragment : BaseFragment() {

    companion object

    private lateinit var tvTitle: TextView

    private lateinit var ivBack: ImageView

    private lateinit var tvRightest: TextView

    private lateinit var progressDialogHelper : LoadingDialog2

    private lateinit var discussion: Discussion

    // The entry passed in for editing; null means the screen is adding a new entry, which also
    // picks the title, the default switch states and the save path.
    private var feature: DiscussionFeature? = null

    // Set only from the picker result in onActivityResult and never cleared by the user, so once
    // an app is chosen it wins over feature.
    private var editedFeature: DiscussionFeature? = null

    // Example: editing feature A and then picking B from the picker gives B here, so the display
    // and the next picker launch both use B.
    private val effectiveFeature: DiscussionFeature?
        get() {
            return editedFeature ?: feature
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_discussion_add_or_modify_app_entry, container, false)
    }

    // Order matters: setupViews reads feature, so initData must run first. Both setupViews and
    // registerListener also use the views assigned in initViews.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        setupViews()
        registerListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initData() {
        // Both arguments are keyed by the class's toString() ("class " plus the name), so the
        // sender must use the same key. The Discussion argument is required, because later calls
        // read discussion.discussionId from the lateinit field.
        arguments?.getParcelable<Discussion>(Discussion::class.java.toString())?.let {
            discussion = it
        }
        arguments?.getParcelable<DiscussionFeature>(DiscussionFeature::class.java.toString())?.let {
            feature = it
        }
    }

    override fun initViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
        progressDialogHelper = LoadingDialog2(activity)
    }

    private fun setupViews() {
        if (feature == null) {
            tvTitle.setText(R.string.add_qucik_entry)
        }
        else {
            tvTitle.setText(R.string.edit_discussion_app)
        }
        tvRightest.setText(R.string.save_common)
        tvRightest.visibility = View.VISIBLE

        initSwitches()
        refreshFeatureDisplay()
        updateSaveButton()
    }

    // A new entry starts with both switches on. An edited one restores them from its stored tags.
    private fun initSwitches() {
        if (feature == null) {
            requireView().findViewById<WorkplusSwitchCompat>(AppR.id.swSessionQuickEntryBarDisplay).isChecked = true
            requireView().findViewById<WorkplusSwitchCompat>(AppR.id.swSessionDiscussionDisplay).isChecked = true
        }
        else {
            // tag "1": quick entry bar, tag "2": session discussion display
            requireView().findViewById<WorkplusSwitchCompat>(AppR.id.swSessionQuickEntryBarDisplay).isChecked = feature!!.tags.contains(1.toString())
            requireView().findViewById<WorkplusSwitchCompat>(AppR.id.swSessionDiscussionDisplay).isChecked = feature!!.tags.contains(2.toString())
        }
    }

    // Does not read the switches. Example: with no feature passed and nothing picked yet, both
    // checks fail and saving stays disabled until an app is chosen. An edited entry is saveable as
    // soon as its id is non-empty.
    private fun isSaveEnabled(): Boolean {
        return editedFeature != null || !StringUtils.isEmpty(feature?.id)
    }

    private fun updateSaveButton() {
        if (isSaveEnabled()) {
            tvRightest.setTextColor(ContextCompat.getColor(AppContextHolder.context, R.color.skin_primary))
            tvRightest.isEnabled = true
        }
        else {
            tvRightest.setTextColor(SkinResources.getColor(AppContextHolder.context, R.color.skin_secondary_text))
            tvRightest.isEnabled = false
        }
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        requireView().findViewById<ConstraintLayout>(AppR.id.clSelectApp).setOnClickListener {
            // Request code 9 must match the check in onActivityResult, or the picked app is
            // ignored. The current effective feature is passed so the picker receives the present
            // choice.
            DiscussionFeatureSelectAppActivity.launchForResult(this@DiscussionAppEntryFragment, discussion, effectiveFeature, 9)
        }

        requireView().findViewById<WorkplusSwitchCompat>(AppR.id.swSessionDiscussionDisplay).setOnClickNotPerformToggle(object :
            WorkplusSwitchCompat.OnClickNotPerformToggleListener {
            override fun onToggleClick() {
                // The switch is flipped explicitly with toggle() inside this listener.
                requireView().findViewById<WorkplusSwitchCompat>(AppR.id.swSessionDiscussionDisplay).toggle()
                updateSaveButton()
            }
        })

        requireView().findViewById<WorkplusSwitchCompat>(AppR.id.swSessionQuickEntryBarDisplay).setOnClickNotPerformToggle(object :
            WorkplusSwitchCompat.OnClickNotPerformToggleListener {
            override fun onToggleClick() {
                requireView().findViewById<WorkplusSwitchCompat>(AppR.id.swSessionQuickEntryBarDisplay).toggle()
                updateSaveButton()
            }
        })

        // The add path does nothing while editedFeature is null. The disabled save button normally
        // prevents that case.
        tvRightest.setOnClickListener {
            if (feature == null) {
                editedFeature?.run {
                    // The chosen feature object itself is changed: its tags are replaced from the
                    // current switch states, so earlier tags are not kept.
                    tags = DiscussionFeature.create(
                        requireView().findViewById<WorkplusSwitchCompat>(AppR.id.swSessionQuickEntryBarDisplay).isChecked,
                        requireView().findViewById<WorkplusSwitchCompat>(AppR.id.swSessionDiscussionDisplay).isChecked
                    )
                    addTemplateFeature(this)
                }
            }
            else {
                // The id always comes from the original feature, so picking a different app still
                // updates the same stored entry rather than creating a new one.
                val templateId = feature!!.id
                (editedFeature ?: feature)?.run {
                    tags = DiscussionFeature.create(
                        requireView().findViewById<WorkplusSwitchCompat>(AppR.id.swSessionQuickEntryBarDisplay).isChecked,
                        requireView().findViewById<WorkplusSwitchCompat>(AppR.id.swSessionDiscussionDisplay).isChecked
                    )
                    modifyTemplateFeature(this, templateId)
                }
            }
        }
    }

    // With no feature, the icon is hidden and the name view is left as it is, because bindName
    // runs only for a non-null feature.
    private fun refreshFeatureDisplay() {
        val feature = effectiveFeature
        feature?.run {
            DiscussionFeatureBinder.bindName(requireView().findViewById<TextView>(AppR.id.tvAppName).context, requireView().findViewById<TextView>(AppR.id.tvAppName), this)
        }

        if (feature == null) {
            requireView().findViewById<ImageView>(AppR.id.ivSelectApp).visibility = View.GONE
        }
        else {
            DiscussionFeatureBinder.bindIcon(requireView().findViewById<ImageView>(AppR.id.ivSelectApp), feature)
            requireView().findViewById<ImageView>(AppR.id.ivSelectApp).visibility = View.VISIBLE
        }

        // The group stays visible unless the feature reports isDiscussionDisplayed as true, so a
        // null feature also leaves it visible.
        requireView().findViewById<Group>(AppR.id.groupDiscussionDisplay).visibility = if (feature?.isDiscussionDisplayed == true) View.GONE else View.VISIBLE
    }


    // Any other request code or a cancelled result leaves the state unchanged. If the result has
    // no extra under this key, editedFeature becomes null and the display falls back to the
    // original feature.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9 && Activity.RESULT_OK == resultCode) {
            editedFeature = data?.getParcelableExtra(DiscussionFeature::class.java.toString())
            refreshFeatureDisplay()
            updateSaveButton()
        }

    }

    // Pipeline: flowOn moves the repository call onto the IO dispatcher, and onStart shows the
    // dialog. Each emission shows a toast and closes the screen. onCompletion dismisses the dialog
    // on success, error or cancellation. The catch comes after onCompletion, so it handles errors
    // from the whole upstream chain. launchIn ties the collection to the fragment's
    // lifecycleScope.
    private fun addTemplateFeature(feature: DiscussionFeature) {
        // A fresh dialog is created for each save, so show and dismiss always refer to this call's
        // dialog.
        val dialogHelper = LoadingDialog2(activity)

        DiscussionTemplateRepository.addFeature(AppContextHolder.context, discussion.discussionId, feature)
            .flowOn(Dispatchers.IO)
            .onStart {
                dialogHelper.show()
            }
            .onEach {
                showToast(R.string.doc_new_share_space_success)
                finish()
            }
            .onCompletion {
                dialogHelper.dismiss()
            }
            .catch {
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(lifecycleScope)
    }

    // Same pipeline as addTemplateFeature, but it sends templateId so the existing entry is
    // updated, and it uses a different success message.
    private fun modifyTemplateFeature(feature: DiscussionFeature, templateId: String) {
        val dialogHelper = LoadingDialog2(activity)

        DiscussionTemplateRepository.modifyFeature(AppContextHolder.context, discussion.discussionId, feature, templateId)
            .flowOn(Dispatchers.IO)
            .onStart {
                dialogHelper.show()
            }
            .onEach {
                showToast(R.string.modify_successfully)
                finish()
            }
            .onCompletion {
                dialogHelper.dismiss()
            }
            .catch {
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(lifecycleScope)
    }

}
