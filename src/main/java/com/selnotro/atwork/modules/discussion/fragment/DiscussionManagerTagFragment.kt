/*
 * Shows the member tags of one discussion in a four-column grid and lets the user add, rename and
 * delete tags and add or remove the contacts under each tag. refreshUI loads the discussion,
 * rebuildDataList flattens it into dataList, and the adapter renders that same list. Each edit
 * sends a DiscussionTemplateRepository flow on the IO dispatcher, shows the loading dialog while
 * it runs, and calls refreshUI on each emission. adapter.memberTag records which tag's contacts
 * are in removal mode. pendingTag carries the chosen tag across the member-select activity, which
 * is started and matched with request code 16.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.atwork.component.WhiteClickRecycleView
import com.selnotro.atwork.discussion.template.DiscussionManager
import com.selnotro.atwork.discussion.template.DiscussionTemplateRepository
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.selnotro.atwork.infrastructure.model.user.UserListCache
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.adapter.DiscussionMemberTagsInManagerAdapter
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussion
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItem
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItemInfoType
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberRow
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSummary
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.EditTextFilterUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.KeyboardUtils
import com.w6s.AppContextHolder
import java.util.UUID
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.Dispatchers

class DiscussionManagerTagFragment : BaseFragment() {

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvRightest: TextView

    private lateinit var progressDialogHelper: LoadingDialog2

    private lateinit var discussion: Discussion

    private lateinit var adapter: DiscussionMemberTagsInManagerAdapter

    /**
     * Flat list of rows that is handed to the adapter in bindViews. It is cleared and refilled in
     * place, never replaced, so the adapter keeps reading the current contents.
     */
    private val dataList = arrayListOf<DiscussionMemberItem>()

    /**
     * Tag whose ADD row opened the member picker. getSelectedContacts filters by it, and
     * onActivityResult adds the picked contacts to it.
     */
    private var pendingTag: DiscussionMemberTag? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.fragment_discussion_manager_tag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViews and registerListener use the lateinit views and adapter, so bindViews must
        // already have assigned them by this point.
        initData()

        setupViews()

        registerListener()

    }

    private fun initData() {
        // The argument key is the string form of the Discussion class. If the argument is missing,
        // discussion stays unassigned and the first later read of discussion.id throws.
        arguments?.getParcelable<Discussion>(Discussion::class.java.toString())?.let {
            discussion = it
        }
    }

    private fun setupViews() {
        tvTitle.setText(R.string.discussion_member_tag_manager)
        tvRightest.setText(R.string.common_add)
        tvRightest.visibility = View.VISIBLE
        // Only the child views registered here reach the child-click listener set in
        // registerListener.
        adapter.addChildClickViewIds(R.id.ivEdit, R.id.ivRemoveTag, R.id.ivRemoveMember)
        adapter.setEmptyView(R.layout.layout_common_nothing)
        adapter.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)?.setText(R.string.common_empty_tags)
    }

    private fun addTagToDiscussion(name:String) {
        // The new tag gets a random UUID as its id and the entered text as its name.
        val newTag = DiscussionMemberTag(UUID.randomUUID().toString(), name)
        // onCompletion runs on both success and failure, so the loading dialog is always
        // dismissed. catch sits after it, so errors are handled after the dismiss. launchIn ties
        // the work to the fragment's lifecycleScope.
        DiscussionTemplateRepository.addMemberTag(AppContextHolder.getContext(), discussion.id, newTag)
            .flowOn(Dispatchers.IO)
            .onStart {
                progressDialogHelper.show()
            }
            .onEach {
                refreshUI()
                showToast(R.string.add_successfully)
            }
            .onCompletion {
                progressDialogHelper.dismiss()
            }
            .catch {
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(lifecycleScope)
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }
        tvRightest.setOnClickListener {

            val alertDialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.INPUT).apply {
                setInputListener(object : AtworkAlertDialog.InputConfirmListener {
                    override fun onInputConfirmed(content: String) {
                        // If the input is empty, the method shows a toast and returns without
                        // dismissing, so the dialog stays open for another try.
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.showToastFormatted(R.string.please_input_tag_name)
                            return
                        }
                        dismiss()
                        addTagToDiscussion(content)
                    }
                })
                setPositiveListenerKeepOpen(object : AlertDialogActions.DialogConfirmListener {
                    override fun onConfirm(alertDialog: AlertDialogActions) {

                    }
                })

            }.setTitleText(getString(R.string.add_member_tag))

            alertDialog.setInputHint(R.string.please_input_tag_name)
            alertDialog.show()
            // The entered name is limited to a weighted length of 16.
            EditTextFilterUtil.setMaxWeightedLengthFilter(alertDialog.inputEditText, 16, true, "")
            // The keyboard opens 200 ms later through the handler of the title-bar text view.
            tvRightest.handler.postDelayed(
                { KeyboardUtils.showKeyboard(activity, alertDialog.inputEditText) },
                200
            )
        }
        // Routes the edit, remove-tag and remove-member icons. Each handler looks up dataList at
        // the given position and checks the row type itself.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ivEdit -> {
                    showEditTagDialog(position)
                }
                R.id.ivRemoveTag -> {
                    removeTag(position)
                }
                R.id.ivRemoveMember -> {
                    removeMember(position)
                }
            }
        }
        // An ADD row opens the member picker. A REMOVE row turns on removal mode for its tag when
        // none is active; if any tag is already active, even a different one, the tap turns
        // removal mode off. A tap on a tag summary also turns it off.
        adapter.setOnItemClickListener { _, _, position ->
            val obj = dataList[position]
            if (obj is DiscussionMemberRow) {
                when (obj.type) {
                    DiscussionMemberItemInfoType.ADD -> {
                        openMemberSelect(obj)
                    }
                    DiscussionMemberItemInfoType.REMOVE -> {
                        if (adapter.memberTag === null) {
                            adapter.memberTag = obj.tag
                            adapter.notifyDataSetChanged()
                        } else {
                            clearSelection()
                        }
                    }
                    else -> {

                    }
                }
            } else if (obj is DiscussionMemberSummary) {
                clearSelection()
            }
        }
        // A touch that lands on no item turns off removal mode. Returning false leaves the touch
        // for further handling.
        requireView().findViewById<WhiteClickRecycleView>(com.selnotro.atwork.R.id.rvTagList).setOnTouchInvalidPositionListener(object:WhiteClickRecycleView.OnTouchInvalidPositionListener{
            override fun onTouchInvalidPosition(position: Int): Boolean {
                clearSelection()
                return false
            }
        })
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // First load of the list. It runs once the activity exists, after onViewCreated has set up
        // the adapter.
        refreshUI()
    }

    /**
     * Unlike the edit actions, this load shows no loading dialog. Each emitted Discussion replaces
     * the whole list.
     */
    private fun refreshUI() {
        DiscussionManager.getInstance()
            .queryDiscussion(AppContextHolder.getContext(), discussion.id, true)
            .flowOn(Dispatchers.IO)
            .onEach {
                rebuildDataList(it)
            }
            .catch {
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(lifecycleScope)

    }

    private fun clearSelection() {
        // Clearing memberTag and redrawing every row takes all rows out of removal mode.
        adapter.memberTag = null
        adapter.notifyDataSetChanged()
    }

    private fun showEditTagDialog(position: Int) {

        // If the position does not hold a tag summary, tag is null. The dialog still opens, but
        // confirming it changes nothing.
        val item = dataList[position] as? DiscussionMemberSummary
        val tag = item?.tag

        AtworkAlertDialog(context, AtworkAlertDialog.Type.INPUT).apply {
            setInputListener(object : AtworkAlertDialog.InputConfirmListener {
                override fun onInputConfirmed(content: String) {
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showToastFormatted(R.string.please_input_tag_name)
                        return
                    }
                    tag?.let {
                        // The tag object is renamed in place before the request is sent. The list
                        // shows the server's version only after refreshUI reloads it.
                        it.name = content
                        modifyMemberTag(tag)
                    }
                }
            })
            setPositiveListener(object : AlertDialogActions.DialogConfirmListener {
                override fun onConfirm(alertDialog: AlertDialogActions) {
                }
            })

        }.setTitleText(getString(R.string.modify_member_tag))
            .setInputText(context?.let { tag?.getNameI18n(it) }).apply {
                setInputHint(R.string.please_input_tag_name)
                show()
                EditTextFilterUtil.setMaxWeightedLengthFilter(inputEditText, 16, true, "")
                tvRightest.handler.postDelayed({ KeyboardUtils.showKeyboard(activity, inputEditText) }, 200)
            }
    }


    private fun modifyMemberTag(tag: DiscussionMemberTag) {
        DiscussionTemplateRepository.modifyMemberTag(AppContextHolder.getContext(),discussion.id, tag)
            .flowOn(Dispatchers.IO)
            .onStart {
                progressDialogHelper.show()
            }
            .onEach {
                refreshUI()
                showToast(R.string.modify_successfully)
            }
            .onCompletion {
                progressDialogHelper.dismiss()
            }
            .catch {
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(lifecycleScope)
    }

    private fun removeTag(position: Int) {
        val item = dataList[position] as? DiscussionMemberSummary
        // Only a tag summary row can be deleted, and any other position returns quietly.
        val tag = item?.tag?: return

        val members = dataList.filterIsInstance<DiscussionMemberRow>()
        // A tag that still has contact rows cannot be deleted. For example, a tag with two
        // contacts triggers the toast and sends no request. Tags are compared by equality, not by
        // reference.
        if (members.any {  DiscussionMemberItemInfoType.CONTACT == it.type && tag ==it.tag  }) {
            showToast(R.string.cannot_remove_tag_mapping_member)
            return
        }

        DiscussionTemplateRepository.deleteMemberTag(AppContextHolder.getContext(),discussion.id, tag.id)
            .flowOn(Dispatchers.IO)
            .onStart {
                progressDialogHelper.show()
            }
            .onEach {
                refreshUI()
                showToast(R.string.delete_success)
            }
            .onCompletion {
                progressDialogHelper.dismiss()
            }
            .catch {
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(lifecycleScope)
    }

    private fun removeMember(position: Int) {
        // The row must be a DiscussionMemberRow whose tag and item are both non-null; the !!
        // asserts throw otherwise. Only that one contact is removed.
        val member = dataList[position] as? DiscussionMemberRow ?: return

        DiscussionTemplateRepository.removeTagMembers(AppContextHolder.getContext(), discussion.id, member.tag!!.id, listOf(member.item!!))
            .flowOn(Dispatchers.IO)
            .onStart {
                progressDialogHelper.show()
            }
            .onEach {
                refreshUI()
                showToast(R.string.delete_success)
            }
            .onCompletion {
                progressDialogHelper.dismiss()
            }
            .catch {
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(lifecycleScope)
    }

    private fun openMemberSelect(memberRow: DiscussionMemberRow) {
        // Clears the shared user cache, which onActivityResult later reads as the picker's result.
        UserListCache.clearAll()
        // pendingTag must be set before getSelectedContacts runs, because that method filters by
        // it.
        pendingTag = memberRow.tag
        val selectedContacts = getSelectedContacts()
        val selectAction = DiscussionMemberSelectControlAction()
        selectAction.name = discussion.id
        selectAction.members = selectedContacts
        // The picker opens with the tag's current contacts as its starting selection, a minimum
        // count of 3 and no checkboxes.
        selectAction.minCount = 3
        selectAction.showCheckbox = false

        startActivityForResult(DiscussionMemberSelectActivity.newIntent(activity, selectAction), 16)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the picker started with code 16 is handled. Without a
        // pendingTag the result is ignored.
        if (16 == requestCode && Activity.RESULT_OK == resultCode) {
           val tag = pendingTag?: return

            val selectedContacts = UserListCache.getShowListItems()

            val oldContacts = getSelectedContacts()

            // Sends only contacts that the tag does not already have, matched by id. With old {a,
            // b} and picked {a, b, c}, only c is added. Contacts deselected in the picker are not
            // removed here.
            val newAddContacts = selectedContacts.filter { newItem -> oldContacts.none { it.id == newItem.id } }
            DiscussionTemplateRepository.addTagMembers(AppContextHolder.getContext(), discussion.id, tag.id, newAddContacts)
                .flowOn(Dispatchers.IO)
                .onStart {
                    progressDialogHelper.show()
                }
                .onEach {
                    refreshUI()
                    showToast(R.string.add_successfully)
                }
                .onCompletion {
                    progressDialogHelper.dismiss()
                }
                .catch {
                    ErrorHandleUtil.handleError(it)
                }
                .launchIn(lifecycleScope)
        }
    }

    private fun getSelectedContacts(): List<ShowListItem> {
        // Returns the contacts shown under pendingTag. If pendingTag is null, no tag matches it
        // and the result is empty.
        return dataList.filterIsInstance<DiscussionMemberRow>()
            .filter { DiscussionMemberItemInfoType.CONTACT == it.type && pendingTag ==  it.tag}
            .mapNotNull { it.item }
    }

    private fun rebuildDataList(discussion: Discussion) {
        // Rebuilds the list as each tag's summary row followed by its rows, in template order;
        // null tags are skipped. With no template, the list ends up empty and the adapter shows
        // its empty view.
        dataList.clear()
        val tags = discussion.template?.tags
        tags?.filterNotNull()?.forEach { tag ->
            dataList.add(buildTagItem(discussion, tag))
            dataList.addAll(buildMemberItems(discussion, tag))
        }
        adapter.notifyDataSetChanged()
    }

    private fun buildTagItem(discussion: Discussion, tag: DiscussionMemberTag): DiscussionMemberSummary {

        // Counts the discussion members whose tag ids include this tag. A count of 2 gives the
        // suffix "(2)", and a count of 0 gives an empty suffix.
        val tagMembers = discussion.members.filter { it.tags?.contains(tag.id) == true }.size

        return if (tagMembers == 0) {
            DiscussionMemberSummary(tag, tag.name, "")
        } else {
            DiscussionMemberSummary(tag, "${tag.name}", "($tagMembers)")
        }
    }

    private fun buildMemberItems(discussion: Discussion, tag: DiscussionMemberTag): List<DiscussionMemberRow> {
        // A contact becomes a CONTACT row when its id matches a member carrying this tag.
        val tagNames = discussion.members.filter { it.tags?.contains(tag.id) == true }
        val contacts =
            discussion.memberContacts.filter { contact -> tagNames.any { contact.id == it.id } }
                .map { DiscussionMemberRow(DiscussionMemberItemInfoType.CONTACT, tag, it) }
                .toMutableList()

        // contact count before the action rows are inserted
        val size = contacts.size

        // Both action rows are inserted at index 0, so ADD, when present, ends up ahead of REMOVE.
        // With 5 members and 2 tagged, the result is [ADD, REMOVE, c1, c2]. With none tagged it is
        // [ADD]. With all 5 tagged it is [REMOVE, c1 … c5].
        if (size != 0) {
            contacts.add(0, DiscussionMemberRow(DiscussionMemberItemInfoType.REMOVE, tag))
        }
        if (size != discussion.members.size) {
            contacts.add(0, DiscussionMemberRow(DiscussionMemberItemInfoType.ADD, tag))
        }
        return contacts
    }

    override fun applySkin() {
        super.applySkin()
        // Redraws every row after a skin change.
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Assigns the lateinit views, the loading dialog and the adapter that the other methods read.
     */
    override fun bindViews(view: View) {

        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)


        progressDialogHelper = LoadingDialog2(activity)

        //rvTagList
        val layoutManager = GridLayoutManager(view.context, 4)
        val rvTags = view.findViewById<WhiteClickRecycleView>(com.selnotro.atwork.R.id.rvTagList)

        rvTags.setLayoutManager(layoutManager)

        // The adapter gets the same dataList instance that rebuildDataList fills.
        adapter = DiscussionMemberTagsInManagerAdapter(dataList)

        // Rows of view type 3 span all 4 grid columns, and every other row takes a single cell.
        adapter.setGridSpanSizeLookup { gridLayoutManager, viewType, position ->
            LogUtil.d(" position : $position    viewType : $viewType")

            if (viewType == 3) {
                4
            } else {
                1
            }
        }

        rvTags.setAdapter(adapter)

    }

    companion object {

    }
}
