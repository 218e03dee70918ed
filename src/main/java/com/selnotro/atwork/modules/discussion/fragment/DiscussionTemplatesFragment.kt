/*
 * Lists discussion templates and starts a discussion from the one the user taps. The list is
 * seeded with a default template and then refilled from DiscussionTemplateRepository on the IO
 * dispatcher, sorted and pushed to the adapter, which shares the same list instance. Tapping a
 * template that needs members opens a user picker for a result. On RESULT_OK the picked users are
 * read back from UserListCache and either a one-to-one chat or a new discussion is opened. Other
 * templates go straight to the create-with-template screen, and every flow is collected in
 * lifecycleScope.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.atwork.discussion.template.DiscussionManager
import com.selnotro.atwork.discussion.template.DiscussionTemplateRepository
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.atwork.infrastructure.model.user.UserListCache
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionManager
import com.selnotro.atwork.modules.chat.model.ChatSession
import com.selnotro.atwork.modules.discussion.activity.DiscussionCreateWithTemplateActivity
import com.selnotro.atwork.modules.discussion.adapter.DiscussionTemplatesAdapter
import com.selnotro.atwork.modules.discussion.manager.extension.createDiscussion
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class DiscussionTemplatesFragment : BaseFragment() {

    /**
     * Matched in onActivityResult against the user picker started in registerListener.
     */
    private val requestCode = 7

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvLeftTitle: TextView
    private lateinit var tvRightest: TextView
    private lateinit var adapter: DiscussionTemplatesAdapter
    /**
     * Stays false until the first onStart, so that call skips the reload already started by
     * initData.
     */
    private var hasStarted = false

    /**
     * Backs the adapter directly, so changes made in loadTemplates appear only after
     * notifyDataSetChanged, and click positions index into this list.
     */
    private val templates = ArrayList<DiscussionTemplate>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or any other request is ignored, so the cached selection is left
        // unused.
        if (requestCode == this.requestCode && Activity.RESULT_OK == resultCode) {
            handleCreateDiscussion()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_discussion_template_list, container, false)
    }

    override fun onStart() {
        super.onStart()
        // reload only when coming back, the first load is done in initData
        if (hasStarted) {
            loadTemplates(refresh = false)
        }
        hasStarted = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        // setupViews must run first because it creates the lateinit adapter that loadTemplates and
        // registerListener touch.
        initData()
        registerListener()

    }

    override fun bindTitleBar(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvLeftTitle = view.findViewById(R.id.title_bar_common_left_title)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initData() {
        // Shows the default template at once, before the repository's result arrives.
        templates.add(DiscussionTemplate.defaultTemplate())
        loadTemplates()
    }

    private fun handleCreateDiscussion(){
        val context = activity?:return
        val progressHelper = LoadingDialog2(context)

        // Filled by the user picker, which registerListener clears before opening.
        val memberList = UserListCache.getShowListItems()
        // With exactly one user, a one-to-one session is opened instead of a discussion, and the
        // dialog, never shown here, is dismissed.
        if (memberList.size == 1) {
            val session = ChatSession.create(SessionType.User, memberList[0])
            ChatSessionManager.getInstance().getOrCreateSession(session)
            // 进入聊天界面
            val intent = ChatDetailActivity.newIntent(context, memberList[0].id)
            startActivity(intent)
            progressHelper.dismiss()
            return
        }
        // createDiscussion runs on IO. The dialog shows on start, each emitted discussion opens
        // its chat, and onCompletion dismisses the dialog on both success and failure before catch
        // passes the error to ErrorHandleUtil.
        DiscussionManager.getInstance()
            .createDiscussion(AppContextHolder.appContext, memberList, null, null, null, null)
            .flowOn(Dispatchers.IO)
            .onStart { progressHelper.show() }
            .onEach { discussion ->
                val intent = ChatDetailActivity.newIntent(context, discussion.discussionId)
                startActivity(intent)
            }
            .onCompletion { progressHelper.dismiss() }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    override fun onBackPressed(): Boolean {
        finish()
        return true
    }

    private fun setupViews() {
        tvRightest.visibility = View.INVISIBLE
        ivBack.visibility = View.VISIBLE
        tvTitle.gravity = Gravity.CENTER
        tvTitle.text = getString(R.string.create_discussion)

        adapter = DiscussionTemplatesAdapter(templates)
        requireView().findViewById<RecyclerView>(com.selnotro.atwork.R.id.rvDiscussionTemplateList).adapter = adapter
        requireView().findViewById<RecyclerView>(com.selnotro.atwork.R.id.rvDiscussionTemplateList).layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
    }

    private fun loadTemplates(refresh: Boolean = true) {
        // The first load from initData passes refresh = true by default, and later loads from
        // onStart pass false.
        DiscussionTemplateRepository.queryDiscussionTemplates(AppContextHolder.appContext, refresh, false)
            .flowOn(Dispatchers.IO)
            .catch { ErrorHandleUtil.handleError(it) }
            .onEach { items ->
                templates.clear()
                templates.add(DiscussionTemplate.defaultTemplate())
                templates.addAll(items)
                templates.sort()
                adapter.notifyDataSetChanged()
            }
            .launchIn(lifecycleScope)
    }

    private fun startCreateWithTemplate(template: DiscussionTemplate) {
        val context = activity?:return
        DiscussionCreateWithTemplateActivity.launch(context, template)
    }

    private fun registerListener() {
        ivBack.setOnClickListener { onBackPressed() }

        adapter.setOnItemClickListener { _, _, position ->
            val item = templates[position]
            if (item.needsMembers()) {
                // Clears any earlier selection so handleCreateDiscussion sees only users picked in
                // this round.
                UserListCache.clearAll()
                val controlAction = UserSelectControlAction()
                controlAction.selectMode = UserSelectActivity.SelectMode.SELECT
                controlAction.subtractSelected = false
                controlAction.includeSelf  = true
                controlAction.selectAction = UserSelectActivity.SelectAction.DISCUSSION

                val intent = UserSelectActivity.newIntent(activity, controlAction)
                startActivityForResult(intent, requestCode)
            } else {
                startCreateWithTemplate(item)
            }
        }
    }

    override fun applySkin() {
        super.applySkin()
        // Redraws the rows after a skin change, so the adapter must already exist.
        adapter.notifyDataSetChanged()
    }

}
