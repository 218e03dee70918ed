/*
 * Opens the discussion note page in a single-fragment activity. launch packs the mode, creator,
 * note, discussion id and optional message id under fixed string keys. It starts the screen
 * through a result helper rather than directly, so the outcome goes back to that helper.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.discussion.fragment.DiscussionNoteFragment
import com.selnotro.atwork.support.ActivityResultHelper
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.model.discussion.DiscussionNote

/**
 * 讨论组笔记页
 * */
class DiscussionNoteActivity : SingleFragmentActivity() {

    /**
     * Bundle attached to the fragment when it is created.
     */
    private var arguments: Bundle? = null

    override fun createFragment(): Fragment? {
        // The arguments bundle is set on the fragment before it is returned to the host.
        var fragment = DiscussionNoteFragment()
        fragment.arguments = arguments
        return fragment
    }

    companion object {

        /**
         * JvmOverloads gives Java callers an extra overload that leaves out messageId.
         */
        @JvmOverloads
        fun launch(
            context: Context,
            resultApi: ActivityResultHelper<BaseActivity>,
            mode: Int,
            messageId: String? = null,
            discussionId: String,
            user: User?,
            note: DiscussionNote?
        ) {
            val intent = Intent(context, DiscussionNoteActivity::class.java)
            intent.putExtra("DISCUSSION_NOTE_MODE", mode)
            // user and note may be null; they are put into the intent as given.
            intent.putExtra("DISCUSSION_NOTE_CREATOR", user)
            intent.putExtra("DISCUSSION_NOTE_DATA", note)
            // These string keys must match exactly what the fragment reads.
            intent.putExtra("INTENT_KEY_DISCUSSION_ID", discussionId)
            intent.putExtra("INTENT_KEY_MESSAGE_ID", messageId)
            // The helper launches the intent, so context is used only to build it.
            resultApi.launch(intent)
        }
    }
}
