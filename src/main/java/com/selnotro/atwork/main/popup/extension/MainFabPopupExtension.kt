/*
 * Starts the new group chat flow from the main screen. A template check chooses between the
 * template screen and a contact picker that opens with the signed-in user already selected. A
 * separate call fetches templates in the background. Both coroutine jobs are launched in the given
 * context's contextScope.
 */
package com.selnotro.atwork.main.popup.extension

import android.app.Activity
import android.content.Context
import com.selnotro.atwork.api.sdk.user.ApiCallbacks
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.model.user.UserListCache
import com.selnotro.atwork.infrastructure.utils.ClickUtils
import com.selnotro.atwork.infrastructure.utils.density.contextScope
import com.selnotro.atwork.discussion.template.DiscussionTemplateRepository
import com.selnotro.atwork.discussion.template.haveAnyTemplates
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.modules.discussion.activity.DiscussionTemplatesActivity
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Only the upstream template check runs on IO, because flowOn affects just the stages before it.
 * Each emitted boolean is then handled in onEach on the scope's own dispatcher, where the activity
 * is started.
 */
fun handleNewDiscussionChat(context: Activity) {
    DiscussionTemplateRepository.checkTemplateAvailable(context)
        .flowOn(Dispatchers.IO)
        .onEach { useTemplate ->
            if (ClickUtils.isFastClick(1000)) {
                return@onEach
            }

            if (useTemplate) {
                DiscussionTemplatesActivity.start(context)
            } else {
                startDiscussionSelect(context)
            }
        }
        .launchIn(context.contextScope())
}

/** After sign-in: the group templates are fetched when none are stored, so "New group chat" offers a server's templates. */
fun syncDiscussionTemplates(context: Context) {
    context.contextScope().launch(Dispatchers.IO) {
        // collect() with no action only drives the flow so its work runs; the emitted values are
        // thrown away.
        DiscussionTemplateRepository.haveAnyTemplates(context).collect()
    }
}

/**
 * 开始创建讨论组 用户选择
 */
fun startDiscussionSelect(activity: Activity) {
    selectUsersForDiscussion(activity)
}


private fun selectUsersForDiscussion(activity: Activity) {
    // Empties the shared user list cache before the picker is built.
    UserListCache.clearAll()

    // The picker opens only after the signed-in user loads; on failure the error goes to
    // ErrorHandleUtil and no screen is started.
    LoginUserLoader.load(object : ApiCallbacks.UserInfoCallback {
        override fun onFail(errorCode: Int, errorMsg: String) {
            ErrorHandleUtil.handleError(errorCode, errorMsg)
        }

        override fun onSuccess(loginUser: User) {

            // The signed-in user is put in the selection first, so the picker starts with them
            // already chosen.
            val selectedContacts = ArrayList<User>().apply {
                this.add(loginUser)
            }

            val selectUsersControlAction: UserSelectControlAction = UserSelectControlAction().apply {


                this.selectMode = UserSelectActivity.SelectMode.SELECT
                this.selectAction = UserSelectActivity.SelectAction.DISCUSSION
                this.setSelectedItems(selectedContacts)
                this.title = MainActivity.TAG
            }


            val intent = UserSelectActivity.createIntent(activity, selectUsersControlAction)
            // The result comes back to this activity's onActivityResult with request code 1.
            activity.startActivityForResult(intent, 1)
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
        }


    })
}
