/*
 * Creates a discussion from the template passed in the arguments. The members list holds the
 * people picked, and rows mirrors it as grid tiles plus the add and remove tiles; refreshRows
 * rebuilds rows after every change to members. The member picker hands its result back through
 * onActivityResult by way of the shared UserListCache. The title bar's right button runs create,
 * which names the discussion, creates it off the main thread and opens its chat.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R as AtworkR
import com.selnotro.atwork.discussion.template.DiscussionManager
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.atwork.infrastructure.model.user.UserListCache
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.discussion.adapter.DiscussionMembersInCreatingAdapter
import com.selnotro.atwork.modules.discussion.manager.extension.createDiscussion
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItemInfoType
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberRow
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.w6s.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * Makes a discussion from a template (DiscussionCreateWithTemplateActivity): its name, and its
 * members in a grid with the add tile (the member picker) and the remove tile (which lets a tap on a
 * member's remove icon take it out); then opens the new discussion's chat.
 */
class CreateWithTemplateFragment : BaseFragment() {

    /**
     * Tags the picker request so onActivityResult can tell its result apart from any other.
     */
    private val requestCode = 11
    private lateinit var template: DiscussionTemplate
    private val members = ArrayList<ShowListItem>()
    /**
     * The adapter holds this same list, so rows is cleared and refilled in place, never replaced.
     */
    private val rows = ArrayList<DiscussionMemberRow>()
    private lateinit var adapter: DiscussionMembersInCreatingAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_discussion_create_with_template, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The template must be in the arguments under its class name; if it is absent, the !!
        // throws.
        template = requireArguments().getParcelable(DiscussionTemplate::class.java.toString())!!
        view.findViewById<TextView>(R.id.title_bar_common_title).text = template.name
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        view.findViewById<TextView>(R.id.title_bar_common_right_text).apply {
            setText(R.string.create_discussion)
            visibility = View.VISIBLE
            setOnClickListener { create() }
        }

        adapter = DiscussionMembersInCreatingAdapter(rows)
        // A tap on a member's remove icon drops every member with that id and rebuilds the grid;
        // removing the last member also drops the remove tile.
        adapter.itemRemoveListener = { _, contact ->
            members.removeAll { it.id == contact.id }
            refreshRows()
        }
        adapter.setOnItemClickListener { _, _, position ->
            when (rows[position].type) {
                DiscussionMemberItemInfoType.ADD -> pickMembers()
                DiscussionMemberItemInfoType.REMOVE -> {
                    // The remove tile only flips the adapter into or out of its checkable mode,
                    // and the full refresh redraws every tile in the new mode.
                    adapter.checkable = !adapter.checkable
                    adapter.notifyDataSetChanged()
                }
                else -> {}
            }
        }
        view.findViewById<RecyclerView>(AtworkR.id.rvMembers).apply {
            // The grid has five tiles per row.
            layoutManager = GridLayoutManager(context, 5)
            adapter = this@CreateWithTemplateFragment.adapter
        }
        refreshRows()
    }

    private fun refreshRows() {
        rows.clear()
        // For example, three members give three CONTACT tiles, then ADD, then REMOVE, five tiles
        // in all; with no members only the ADD tile is left.
        members.mapTo(rows) { DiscussionMemberRow(DiscussionMemberItemInfoType.CONTACT, null, it) }
        rows.add(DiscussionMemberRow(DiscussionMemberItemInfoType.ADD))
        if (members.isNotEmpty()) {
            rows.add(DiscussionMemberRow(DiscussionMemberItemInfoType.REMOVE))
        }
        adapter.notifyDataSetChanged()
    }

    private fun pickMembers() {
        // The cache is cleared before the picker opens, so on return it holds only this round's
        // picks; the current members are passed in as already selected.
        UserListCache.clearAll()
        val controlAction = UserSelectControlAction()
        controlAction.selectAction = UserSelectActivity.SelectAction.DISCUSSION
        controlAction.setSelectedItems(members)
        startActivityForResult(UserSelectActivity.newIntent(activity, controlAction), requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (this.requestCode == requestCode && Activity.RESULT_OK == resultCode) {
            members.clear()
            // The picked list replaces members outright rather than being merged with it, so
            // anyone unpicked in the picker is dropped here.
            members.addAll(UserListCache.getShowListItems())
            refreshRows()
        }
    }

    private fun create() {
        val context = activity ?: return
        val progressHelper = LoadingDialog2(context)
        // An empty name field falls back to the template's name.
        val name = requireView().findViewById<EditText>(AtworkR.id.etName).text.toString()
        // flowOn moves only the creation onto the IO dispatcher; onStart, onEach and onCompletion
        // run in lifecycleScope on the main thread, and the flow is cancelled when the fragment's
        // lifecycle ends. onCompletion also runs on failure, so the dialog is dismissed before
        // catch hands the error on.
        DiscussionManager.getInstance()
            .createDiscussion(AppContextHolder.appContext, members, name.ifEmpty { template.name }, null, null, template.id)
            .flowOn(Dispatchers.IO)
            .onStart { progressHelper.show() }
            .onEach { discussion ->
                startActivity(ChatDetailActivity.newIntent(context, discussion.discussionId))
                // The creation screen closes once the chat opens, so going back does not return to
                // the form.
                finish()
            }
            .onCompletion { progressHelper.dismiss() }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }
}
